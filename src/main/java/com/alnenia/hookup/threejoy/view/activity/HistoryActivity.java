/*
 * Picks one record list from the "type" extra and adds it to history_frame the first time the
 * activity is created.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.view.fragment.FavRecordFragment;
import com.alnenia.hookup.threejoy.view.fragment.KissRecordFragment;
import com.alnenia.hookup.threejoy.view.fragment.LikeRecordFragment;
import com.alnenia.hookup.threejoy.view.fragment.VisitorListFragment;

/**
 * Shows one of the record lists: extra "type" 1 likes (with "init_page" picking its tab), 2 kisses,
 * 3 visitors, 4 favourites.
 */
public class HistoryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_history);
        // After recreation, the fragment manager restores the list that was added before, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.history_frame, createList(getIntent().getIntExtra("type", 1)))
                    .commit();
        }
    }

    private Fragment createList(int type) {
        switch (type) {
            case 2:
                return new KissRecordFragment();
            case 3:
                return new VisitorListFragment();
            case 4:
                return new FavRecordFragment();
            // Type 1, a missing extra (default 1) and any unknown type all open the likes list.
            // Its tab comes from init_page, which defaults to 0.
            default:
                return LikeRecordFragment.newInstance(getIntent().getIntExtra("init_page", 0));
        }
    }
}
