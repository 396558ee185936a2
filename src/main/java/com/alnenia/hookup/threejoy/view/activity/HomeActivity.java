/*
 * Runs the three main tabs as fragments in home_frame, with exactly one page shown at a time.
 * onCreate reuses pages restored by tag or adds new ones, and hides them all. A tab listener shows
 * the selected page and hides the one left. Tabs are added after the listener so that the
 * initially selected tab shows its page. New intents and PositionHolder events switch tabs, and
 * IndexHolder values above 0 show subscription tips.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.event.IndexHolder;
import com.alnenia.hookup.threejoy.event.PositionHolder;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.fragment.ContactFragment;
import com.alnenia.hookup.threejoy.view.fragment.MatchUserFragment;
import com.alnenia.hookup.threejoy.view.fragment.MomentFragment;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: tab 0 discover (MatchUserFragment), 1 messages (ContactFragment), 2 moments
 * (MomentFragment). The "init_page" extra picks the tab; "purchase_status" from sign-in and the
 * overview's IndexHolder show the subscription tips.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Indexed by tab position, so the order here must match the order in which the tabs are added.
     */
    private final Fragment[] pages = new Fragment[3];
    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_home);
        pages[0] = new MatchUserFragment();
        pages[1] = new ContactFragment();
        pages[2] = new MomentFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            // After recreation, the fragment manager has already restored the pages under these
            // tags. Using those instances keeps a second copy of a page from being added on top.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("home_page_" + i);
            if (restored != null) {
                pages[i] = restored;
            } else {
                transaction.add(R.id.home_frame, pages[i], "home_page_" + i);
            }
            // Every page starts hidden, including a restored page that was visible before. This
            // leaves the tab selection below as the only thing that shows a page.
            transaction.hide(pages[i]);
        }
        // commitNow applies the adds and hides before the tabs exist, so the show triggered by
        // selecting a tab cannot run ahead of them.
        transaction.commitNow();

        tabs = findViewById(R.id.home_tabs);
        // This listener must be registered before addTab. Adding a tab with selected true then
        // calls onTabSelected; for example, init_page 1 selects the messages tab and shows
        // pages[1].
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                getSupportFragmentManager().beginTransaction().show(pages[tab.getPosition()]).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                getSupportFragmentManager().beginTransaction().hide(pages[tab.getPosition()]).commit();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        int initPage = getIntent().getIntExtra("init_page", 0);
        tabs.addTab(tabs.newTab().setText(R.string.home_tab_discover), initPage == 0);
        tabs.addTab(tabs.newTab().setText(R.string.home_tab_messages), initPage == 1);
        tabs.addTab(tabs.newTab().setText(R.string.moments), initPage == 2);
        checkSubscription(new IndexHolder(getIntent().getIntExtra("purchase_status", 0)));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the new intent has no init_page, the current position is used. Selecting the tab
        // that is already selected only reaches onTabReselected, which changes nothing.
        tabs.getTabAt(intent.getIntExtra("init_page", tabs.getSelectedTabPosition())).select();
    }

    /**
     * A record list's "go swiping" action asks for the cards, which live in the discover tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDiscover(PositionHolder holder) {
        // Selecting tab 0 calls onTabUnselected for the current tab, which hides its page, and
        // then onTabSelected, which shows pages[0].
        tabs.getTabAt(0).select();
    }

    /**
     * Called directly from onCreate with the sign-in status, and also annotated to receive
     * IndexHolder events on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkSubscription(IndexHolder purchaseStatus) {
        // 0, the value when purchase_status is missing, shows no tips.
        if (purchaseStatus.index > 0) {
            UserActions.checkSubscriptionTips(this, purchaseStatus.index);
        }
    }
}
