/*
 * A three-level country, state and city picker in a tabbed popup. Each level is a ListView with a
 * LocationAdapter, filled from a LiveData query on the location DAO that is observed on the host
 * activity. show stores the starting selection, opens the popup and starts all three queries. A
 * country tap reloads states, empties cities, clears the lower selections and moves to the state
 * tab. A state tap loads cities and moves to the city tab. The select button reports the result,
 * clears it, or opens the VIP purchase screen, and then closes the popup. The Context must be a
 * BaseActivity, because observers and navigation cast to it.
 */
package com.alnenia.hookup.threejoy.view.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.database.JoyDatabase;
import com.alnenia.hookup.threejoy.database.entity.City;
import com.alnenia.hookup.threejoy.database.entity.Country;
import com.alnenia.hookup.threejoy.database.entity.LocNode;
import com.alnenia.hookup.threejoy.database.entity.State;
import com.alnenia.hookup.threejoy.view.activity.BaseActivity;
import com.alnenia.hookup.threejoy.view.activity.VipPurchaseActivity;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.LayoutProvider;
import com.alnenia.hookup.threejoy.view.widget.dialog.popup.PopupWindow;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

public class LocationPicker implements View.OnClickListener, TabLayout.OnTabSelectedListener {
    private State selectedState;
    private City selectedCity;
    private PopupWindow dialog;
    private ListView countryList;
    private ListView stateList;
    private ListView cityList;
    private TabLayout tabLayout;
    private LocationAdapter countryAdapter;
    private LocationAdapter stateAdapter;
    private LocationAdapter cityAdapter;
    private Country selectedCountry;
    private int currentTab = 0;
    private Context context;
    private OnLocationSelectedListener listener;
    private boolean requireVip;
    /**
     * Holds the live query for each level so that starting a new one can detach the old observer.
     * Without this, results for a previously chosen parent could still arrive and overwrite the
     * list.
     */
    private LiveData<?> countriesQuery;
    private LiveData<?> statesQuery;
    private LiveData<?> citiesQuery;

    /**
     * The popup and its views are built once here; the lists stay empty until show runs.
     */
    public LocationPicker(Context context, boolean requireVip, OnLocationSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        this.requireVip = requireVip;

        createDialog();
        bindViews();
    }

    /**
     * A new adapter is created on each call, seeded with selectedCity so the current city is
     * highlighted once rows arrive.
     */
    private void setupCityList(int stateID) {
        cityAdapter = new LocationAdapter(selectedCity);
        cityList.setAdapter(cityAdapter);
        cityList.setOnItemClickListener((parent, view, position, id) -> onCityClicked(parent, view, position, id));
        loadCities(stateID);
    }

    private void setupCountryList() {
        countryAdapter = new LocationAdapter(selectedCountry);
        countryList.setAdapter(countryAdapter);
        countryList.setOnItemClickListener((parent, view, position, id) -> onCountryClicked(parent, view, position, id));
        // With requireVip the getAllCountriesWithNA query is used; otherwise getAllCountries.
        countriesQuery = replaceQuery(countriesQuery, requireVip ? JoyDatabase.getInstance().getLocationDao().getAllCountriesWithNA() : JoyDatabase.getInstance().getLocationDao().getAllCountries(),
                list -> onCountriesLoaded(list));
    }

    /**
     * Removes every observer the activity has on the previous query, then observes the new one.
     * The caller must store the returned query for the next swap. Observers are tied to the
     * activity's lifecycle.
     */
    private <T> LiveData<?> replaceQuery(LiveData<?> previous, LiveData<T> query, Observer<T> observer) {
        if (previous != null) {
            previous.removeObservers((BaseActivity) context);
        }
        query.observe((BaseActivity) context, observer);
        return query;
    }

    private void createDialog() {
        if (dialog == null) {
            dialog = new PopupWindow.BottomDialogBuilder(context)
                    .setCancelable(true)
                    .setLayout(new LayoutProvider(R.layout.p_loc_sel))
                    .setGravity(PopupWindow.Gravity.BOTTOM)
                    .create();
        }
    }

    private void setupStateList(int countryId) {
        stateAdapter = new LocationAdapter(selectedState);
        stateList.setAdapter(stateAdapter);
        stateList.setOnItemClickListener((parent, view, position, id) -> onStateClicked(parent, view, position, id));
        loadStates(countryId);
    }

    private void bindViews() {
        countryList = dialog.getContentView().findViewById(R.id.tv_country_list);
        stateList = dialog.getContentView().findViewById(R.id.tv_state_list);
        cityList = dialog.getContentView().findViewById(R.id.tv_city_list);
        tabLayout = dialog.getContentView().findViewById(R.id.tv_tabs);
        dialog.getContentView().findViewById(R.id.tv_select).setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(this);
        // Only the country list is visible at first.
        updateListVisibility(0);
    }

    private void onCityClicked(AdapterView parent, View view, int position, long id) {
        // The choice is kept locally; nothing is reported until the select button is pressed.
        selectedCity = (City) cityAdapter.getItem(position);
        cityAdapter.setSelected(selectedCity);
        cityAdapter.notifyDataSetChanged();
    }

    private void onCountryClicked(AdapterView parent, View view, int position, long id) {
        selectedCountry = (Country) countryAdapter.getItem(position);
        countryAdapter.setSelected(selectedCountry);
        countryAdapter.notifyDataSetChanged();
        // States load for any id, including the -1 entry.
        loadStates(selectedCountry.id);
        // The city observer is removed before the list is emptied, so a late result for the old
        // state cannot refill it.
        if (citiesQuery != null) {
            citiesQuery.removeObservers((BaseActivity) context);
        }
        cityAdapter.setItems(new ArrayList<>());
        // Only a positive id moves to the state tab; a country with id -1 stays on the country
        // tab.
        if (selectedCountry.id > 0) {
            tabLayout.getTabAt(1).select();
        }
        selectedCity = null; selectedState = null;
    }

    private void onCountriesLoaded(List list) {
        countryAdapter.setItems(list);
        // indexOf uses equals. When the current country is in the loaded list, the list scrolls to
        // it.
        countryList.setSelection(list.indexOf(selectedCountry));
    }

    private void onStateClicked(AdapterView parent, View view, int position, long id) {
        selectedState = (State) stateAdapter.getItem(position);
        stateAdapter.setSelected(selectedState);
        stateAdapter.notifyDataSetChanged();
        loadCities(selectedState.id);
        // Tab 2 shows the city list through onTabSelected.
        tabLayout.getTabAt(2).select();
        selectedCity = null;
    }

    private void onCitiesLoaded(List list) {
        cityAdapter.setItems(list);
        cityList.setSelection(list.indexOf(selectedCity));
    }

    private void onStatesLoaded(List list) {
        stateAdapter.setItems(list);
        stateList.setSelection(list.indexOf(selectedState));
    }

    private void updateListVisibility(int tabTag) {
        // INVISIBLE keeps each list's layout space, so switching tabs does not change the popup's
        // size.
        countryList.setVisibility(tabTag == 0 ? View.VISIBLE : View.INVISIBLE);
        stateList.setVisibility(tabTag == 1 ? View.VISIBLE : View.INVISIBLE);
        cityList.setVisibility(tabTag == 2 ? View.VISIBLE : View.INVISIBLE);
    }


    private void loadCities(int stateID) {
        citiesQuery = replaceQuery(citiesQuery, JoyDatabase.getInstance().getLocationDao().getCities(stateID), list -> onCitiesLoaded(list));
    }

    private void loadStates(int countryID) {
        statesQuery = replaceQuery(statesQuery, JoyDatabase.getInstance().getLocationDao().getStates(countryID), list -> onStatesLoaded(list));
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select:
                // A country with id -1 clears the whole location
                if (selectedCountry != null && selectedCountry.id == -1) {
                    listener.onSelected(null, null, null);
                } else if (requireVip && !UserDataManager.getInstance().getProfile().isVip()) {
                    ((BaseActivity) context).openActivityForResult(context, VipPurchaseActivity.class, 2);
                } else {
                    listener.onSelected(selectedCountry, selectedState, selectedCity);
                }
                // Reached after every branch, so the popup closes whether or not a location was
                // reported.
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        updateListVisibility(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public void show(Country country, State state, City city) {
        selectedCountry = country;
        selectedState = state;
        selectedCity = city;

        // The popup is shown before the lists are set up. A null country or state sends -1 to the
        // matching query.
        dialog.show();
        setupCountryList();
        setupStateList(country == null ? -1 : country.id);
        setupCityList(state != null ? state.id : -1);
    }

    public interface OnLocationSelectedListener {
        void onSelected(Country country, State state, City city);
    }

    /**
     * Adapter for any LocNode level. Rows are matched to the selection by getId rather than
     * equals, and setItems replaces the whole list.
     */
    public static class LocationAdapter extends BaseAdapter {
        private LocNode selected;
        private List<? extends LocNode> items = new ArrayList<>();

        public LocationAdapter(LocNode selected) {
            this.selected = selected;
        }

        public void setSelected(LocNode node) {
            this.selected = node;
        }

        public void setItems(List<? extends LocNode> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            CellHolder holder;
            // A new row is inflated only when none is recycled; its holder is kept in the tag so
            // later binds can skip the lookups.
            if (v == null) {
                v = LayoutInflater.from(ThreeJoyApp.getAppContext()).inflate(R.layout.v_loc_item, null);
                holder = new CellHolder();
                holder.nameView = v.findViewById(R.id.location_item_text);
                holder.selectedView = v.findViewById(R.id.location_item_selected);
                v.setTag(holder);
            } else {
                holder = (CellHolder) v.getTag();
            }

            LocNode node = items.get(position);
            // Matched by id, so a selection object from a different query still highlights the row
            // with the same id.
            boolean isSelected = selected != null && selected.getId() == node.getId();

            holder.nameView.setText(node.getName());
            holder.nameView.setTextColor(ThreeJoyApp.getAppContext().getResources().getColor(isSelected ? R.color.main_color : R.color.gray_666666));
            holder.selectedView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            return v;
        }
    }

    private static class CellHolder {
        TextView nameView;
        View selectedView;
    }

}
