/*
 * Lets the user pick a country, then a state, then a city from three lists under a tab bar, and
 * hands the result back through the EventBus. onCreate reads the starting selection from the
 * intent and binds all three lists. Each list is fed by a LiveData query on the location DAO.
 * Picking an item in one list reloads the next list and clears the picks below it. The choice is
 * only posted as a LocationHolder when the select view is clicked; pressing back posts nothing.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.lifecycle.LiveData;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.database.JoyDatabase;
import com.alnenia.hookup.threejoy.database.entity.City;
import com.alnenia.hookup.threejoy.database.entity.Country;
import com.alnenia.hookup.threejoy.database.entity.State;
import com.alnenia.hookup.threejoy.event.LocationHolder;
import com.alnenia.hookup.threejoy.util.TransitionUtils;
import com.alnenia.hookup.threejoy.view.widget.dialog.LocationPicker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocPickActivity extends BaseActivity
{

    @BindView(R.id.tv_country_list)
    ListView countryListView;
    @BindView(R.id.tv_state_list)
    ListView stateListView;
    @BindView(R.id.tv_city_list)
    ListView cityListView;
    @BindView(R.id.tv_tabs)
    TabLayout tabLayout;

    private Unbinder unbinder;

    /**
     * Current picks for the three levels. They start from the intent extras, and each level is set
     * to null whenever a level above it changes.
     */
    private Country selectedCountry;
    private State selectedState;
    private City selectedCity;
    /**
     * Each adapter is built with the item that starts out selected, and is then updated through
     * setSelected as the user clicks.
     */
    private LocationPicker.LocationAdapter countryAdapter;
    private LocationPicker.LocationAdapter stateAdapter;
    private LocationPicker.LocationAdapter cityAdapter;
    /**
     * The live queries that currently feed the state and city lists. They are kept so their
     * observers can be removed before a new country or state swaps in a different query.
     */
    private LiveData<List<State>> statesData;
    private LiveData<List<City>> citiesData;

    @Override
    public void onBackPressed()
    {
        // Finishes the activity without calling super, so the exit transition set by
        // applyTransition is the one used.
        finish();
        TransitionUtils.applyTransition(this, 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_loc_sel);
        unbinder = ButterKnife.bind(this);

        // Any of these extras may be absent and leave its field null; a null country or state
        // makes setupInitialSelection query with id -1.
        selectedCountry = (Country)getIntent().getSerializableExtra("country");
        selectedState = (State)getIntent().getSerializableExtra("district");
        selectedCity = (City)getIntent().getSerializableExtra("city");

        setupTabListener();

        // Shows only the country list at first, matching tab 0.
        setTabVisibility(0);

        setupInitialSelection();
    }

    private void setupInitialSelection()
    {
        setupCountryList();

        // The state list is loaded from the country id, or from -1 when no country was passed in.
        setupStateList(selectedCountry == null ? -1 : selectedCountry.id);

        setupCityList(selectedState == null ? -1 : selectedState.id);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (unbinder != null)
        {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.tv_select)
    void onDone(View v)
    {
        // The activity finishes first and the event is posted after it; any of the three picks in
        // the LocationHolder may still be null.
        onBackPressed();
        EventBus.getDefault().post(new LocationHolder(selectedCountry, selectedState, selectedCity));
    }

    private void setTabVisibility(int index)
    {
        // Tab positions map to lists as 0 country, 1 state and 2 city. Hidden lists use INVISIBLE
        // rather than GONE, so they keep their layout space.
        countryListView.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
        stateListView.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
        cityListView.setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    private void setupTabListener()
    {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                setTabVisibility(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });
    }

    private void setupCountryList()
    {
        countryAdapter = new LocationPicker.LocationAdapter(selectedCountry);
        countryListView.setAdapter(countryAdapter);
        countryListView.setOnItemClickListener(this::onCountryItemSelected);

        // The observer is tied to this activity's lifecycle, and onCountriesLoaded runs again
        // whenever the query result changes.
        JoyDatabase.getInstance().getLocationDao().getAllCountriesWithNA().observe(this, this::onCountriesLoaded);
    }

    private void onCountriesLoaded(List<Country> countries)
    {
        countryAdapter.setItems(countries);
        // Scrolls to the preselected country; indexOf depends on Country equality and gives -1
        // when it is not in the list.
        countryListView.setSelection(countries.indexOf(selectedCountry));
    }

    private void setupStateList(int country)
    {
        stateAdapter = new LocationPicker.LocationAdapter(selectedState);
        stateListView.setAdapter(stateAdapter);
        stateListView.setOnItemClickListener(this::onStateItemSelected);

        loadStates(country);
    }

    private void loadStates(int country)
    {
        if (statesData != null)
        {
            // Drops the observer on the previous country's query so a late result for it cannot
            // overwrite the states of the newly chosen country.
            statesData.removeObservers(this);
        }
        statesData = JoyDatabase.getInstance().getLocationDao().getStates(country);
        statesData.observe(this, this::onStatesLoaded);
    }

    private void onStatesLoaded(List<State> states)
    {
        stateAdapter.setItems(states);
        stateListView.setSelection(states.indexOf(selectedState));
    }

    private void setupCityList(int state)
    {
        cityAdapter = new LocationPicker.LocationAdapter(selectedCity);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(this::onCityItemSelected);

        loadCities(state);
    }

    private void loadCities(int state)
    {
        if (citiesData != null)
        {
            citiesData.removeObservers(this);
        }
        citiesData = JoyDatabase.getInstance().getLocationDao().getCities(state);
        citiesData.observe(this, this::onCitiesLoaded);
    }

    private void onCitiesLoaded(List<City> cities)
    {
        cityAdapter.setItems(cities);
        cityListView.setSelection(cities.indexOf(selectedCity));
    }

    private void onCountryItemSelected(AdapterView<?> parent, View v, int position, long id)
    {
        // Stores the clicked country and redraws the list so the highlight moves to it.
        selectedCountry = (Country)countryAdapter.getItem(position);
        countryAdapter.setSelected(selectedCountry);
        countryAdapter.notifyDataSetChanged();

        // Starts the state query for the new country. The city observer is then detached and the
        // city list emptied, because the old cities belong to a state that is no longer valid.
        loadStates(selectedCountry.id);
        if (citiesData != null)
        {
            citiesData.removeObservers(this);
        }
        cityAdapter.setItems(new ArrayList<>());

        // Only a country with a positive id moves the user on to the state tab; any other id
        // leaves the country tab showing.
        if (selectedCountry.id > 0)
        {
            tabLayout.getTabAt(1).select();
        }
        // Cleared last so the picks that get posted can never mix the new country with a state or
        // city from the old one.
        selectedState = null;
        selectedCity = null;
    }

    private void onStateItemSelected(AdapterView<?> parent, View v, int position, long id)
    {
        selectedState = (State)stateAdapter.getItem(position);
        stateAdapter.setSelected(selectedState);
        stateAdapter.notifyDataSetChanged();

        // Loads the cities of the clicked state and moves to the city tab. Any city picked earlier
        // is cleared because it belonged to the previous state.
        loadCities(selectedState.id);

        tabLayout.getTabAt(2).select();
        selectedCity = null;
    }

    private void onCityItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        selectedCity = (City)cityAdapter.getItem(position);
        cityAdapter.setSelected(selectedCity);
        cityAdapter.notifyDataSetChanged();
    }

}
