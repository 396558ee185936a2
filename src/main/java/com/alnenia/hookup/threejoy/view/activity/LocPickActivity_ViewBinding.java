/*
 * Connects a LocPickActivity to its layout. The constructor looks up the three lists and the tab
 * bar in the source view, stores them in the activity's fields and routes clicks on the select
 * view to onDone. unbind reverses every one of these steps.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.alnenia.hookup.threejoy.R;

public class LocPickActivity_ViewBinding implements Unbinder
{
    private LocPickActivity target;

    private View selectView;

    @UiThread
    public LocPickActivity_ViewBinding(final LocPickActivity target, View source)
    {
        this.target = target;

        View view;
        // findRequiredViewAsType fails if the id is missing or the view has the wrong type; the
        // quoted text names the field in that error.
        target.countryListView = Utils.findRequiredViewAsType(source, R.id.tv_country_list, "field 'countryListView'", ListView.class);
        target.stateListView = Utils.findRequiredViewAsType(source, R.id.tv_state_list, "field 'stateListView'", ListView.class);
        target.cityListView = Utils.findRequiredViewAsType(source, R.id.tv_city_list, "field 'cityListView'", ListView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tv_tabs, "field 'tabLayout'", TabLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_select, "method 'onDone'");
        selectView = view;
        // Clicks go through a DebouncingOnClickListener, so rapid repeated taps are filtered
        // before they reach onDone.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onDone(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        LocPickActivity target = this.target;
        // A second unbind call throws, because target is already null after the first one.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields leaves the activity without view references once it is unbound.
        target.countryListView = null;
        target.stateListView = null;
        target.cityListView = null;
        target.tabLayout = null;

        selectView.setOnClickListener(null);
        selectView = null;
    }
}
