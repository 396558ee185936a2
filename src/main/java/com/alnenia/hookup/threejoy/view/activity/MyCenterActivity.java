/*
 * Hosts the screens of a navigation graph and keeps a shared HeadImageViewModel in step with the
 * stored profile. Back pops the navigation stack while an earlier entry exists; otherwise it
 * finishes with a slide animation. The activity is subscribed to EventBus from onCreate to
 * onDestroy. LoadingEvent pushes the current profile into the view model's LiveData, and
 * RefreshEvent saves it through the view model.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.event.LoadingEvent;
import com.alnenia.hookup.threejoy.event.RefreshEvent;
import com.alnenia.hookup.threejoy.viewmodel.HeadImageViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCenterActivity extends BaseActivity {

  private HeadImageViewModel viewModel;

  @Override
  public void onBackPressed() {
    NavController navController = Navigation.findNavController(this, R.id.my_nav_host_fragment);
    NavBackStackEntry prevEntry = navController.getPreviousBackStackEntry();
    // A previous entry means the default back handling pops the navigation stack; with none left,
    // the activity closes.
    if (prevEntry != null) {
      super.onBackPressed();
    } else {
      this.finish();
      overridePendingTransition(R.anim.left_in_na,R.anim.left_out_na);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.at_my_center);
    viewModel = ViewModelProviders.of(this).get(HeadImageViewModel.class);
    // EventBus throws when an object registers twice, so registration is checked first.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onProfileUpdate(LoadingEvent event) {
    // postValue delivers the profile to LiveData observers asynchronously on the main thread.
    viewModel.getProfileLiveData().postValue(UserDataManager.getInstance().getProfile());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onVipStatusChange(RefreshEvent event) {
    viewModel.saveProfile(UserDataManager.getInstance().getProfile());
  }
}
