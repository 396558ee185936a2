/*
 * Shows the signed-in account's email and offers back navigation, password reset and account
 * deletion. Deletion goes through a confirm dialog. On confirm, the delete request is sent, and
 * its callback logs out remotely and clears the stored auth prefs. Views are bound in onCreateView
 * and released in onDestroyView through the kept unbinder.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;

public class AccountFragment extends Fragment {

  @BindView(R.id.account_email)
  TextView emailView;
  private Unbinder unbinder;

  private void showEmail() {
    emailView.setText(ThreeJoyApp.getAuthManager().getAuthCert().getEmail());
  }

  private void logout() {
    ThreeJoyApp.getAuthManager().logoutRemote(getActivity(), false, null, 0);
    ThreeJoyApp.getAuthManager().clearPrefs();
  }

  private void deleteAccountConfirmed() {
    // logout runs from the callback handed to deleteAccount, not right after the request is sent.
    UserActions.deleteAccount(getActivity(), () -> logout());
  }

  @OnClick(R.id.account_back)
  void onBack(View view) {
    Navigation.findNavController(view).popBackStack();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fr_account,container,false);
    unbinder = ButterKnife.bind(this, view);
    showEmail();
    return view;
  }

  @OnClick(R.id.account_delete_fr)
  void onDeleteAccount(View view) {
    // Only the Delete button leads on to the deletion; Cancel runs an empty callback.
    DialogUtils.showDialogWithCallbacks(getActivity(), getResources().getString(R.string.sure_delete_account),
        R.string.delete, () -> deleteAccountConfirmed(), R.string.cancel, () -> {});
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the bound views once the view is gone. onCreateView creates a new unbinder for each
    // new view.
    unbinder.unbind();
  }

  @OnClick(R.id.account_password_fr)
  void onPasswordClick(View view) {
    Navigation.findNavController(view).navigate(R.id.action_account_to_resetPassword);
  }
}
