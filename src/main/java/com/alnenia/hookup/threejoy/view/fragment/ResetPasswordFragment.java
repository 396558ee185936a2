/*
 * Lets a signed-in user change their password. Both text fields feed one shared watcher that
 * recolours the done button. The done click validates the inputs, hashes both passwords and posts
 * them to "reset_pwd"; on success it stores the new hash and pops back. ButterKnife binds the
 * views in onCreateView and releases them in onDestroyView, after which the bound fields are null.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.network.NetworkErrorMapper;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.Md5Utils;
import com.alnenia.hookup.threejoy.util.ToastUtils;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ResetPasswordFragment extends Fragment implements TextWatcher {
  private Unbinder unbinder;

  @BindView(R.id.old_password_input) EditText oldPasswordInput;
  @BindView(R.id.new_password_input) EditText newPasswordInput;
  @BindView(R.id.reset_password_done) View doneButton;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fr_reset_pwd, container, false);
    unbinder = ButterKnife.bind(this, view);

    oldPasswordInput.addTextChangedListener(this);
    newPasswordInput.addTextChangedListener(this);

    return view;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    updateDoneButtonBackground();
  }


  @OnClick(R.id.rest_password_back)
  void onBack(View v) {
    Navigation.findNavController(v).popBackStack();
  }

  @OnClick(R.id.reset_password_done)
  void onDone(View v) {
    if (validateInputs()) {
      submitResetPassword();
    }
  }

  private boolean validateInputs() {
    // The empty check runs first, so an empty new password gets the empty message rather than the
    // length message.
    if (AppUtils.isEmpty(oldPasswordInput.getText()) || AppUtils.isEmpty(newPasswordInput.getText())) {
      DialogUtils.showAlert(getActivity(), R.string.password_empty);
      return false;
    }

    // The new password must reach 6 as measured by AppUtils.utf8Length. On failure, focus moves to
    // that field for correction. The old password gets no length check.
    if (AppUtils.utf8Length(newPasswordInput.getText().toString()) < 6) {
      DialogUtils.showAlert(getActivity(), R.string.password_length_lt_min);
      newPasswordInput.requestFocus();
      return false;
    }

    return true;
  }

  private void updateDoneButtonBackground() {
    String oldPwd = oldPasswordInput.getText().toString();
    String newPwd = newPasswordInput.getText().toString();

    // Only the background reflects this state: the button stays clickable, and onDone still runs
    // the full validation.
    boolean enableDone = oldPwd.length() > 0 && newPwd.length() > 0;

    doneButton.setBackgroundResource(enableDone ? R.drawable.bg_grad_c25 : R.drawable.bg_gray_c25);
  }

  private void submitResetPassword() {
    String oldPwd = oldPasswordInput.getText().toString();
    String newPwd = newPasswordInput.getText().toString();
    // The plain text is kept here because newPwd is reassigned to its hash, and the callback
    // cannot capture a reassigned local.
    final String plainNewPwd = newPwd;

    // Both passwords are sent as MD5 hex digests, not as typed text.
    oldPwd = Md5Utils.md5Hex(oldPwd);
    newPwd = Md5Utils.md5Hex(newPwd);

    HashMap<String, String> params = new HashMap<>();
    params.put("old_pwd", oldPwd);
    params.put("new_pwd", newPwd);

    NetworkApi.getInstance().postForm(getActivity(), "reset_pwd", params, new NetworkApi.ResponseCallback() {
      @Override
      public void onSuccess(JSONObject data) {
        // Saves the current account email with a fresh MD5 of the new password, the same value
        // that was sent as new_pwd.
        ThreeJoyApp.getAuthManager().saveCredentials(ThreeJoyApp.getAuthManager().getAuthCert().getEmail(), Md5Utils.md5Hex(plainNewPwd));

        ToastUtils.showLongToastRes(R.string.reset_password_success);
        // The response can arrive after onDestroyView has set the bound views to null; this check
        // then skips navigation.
        if (newPasswordInput != null) {
          onBack(newPasswordInput);
        }
      }

      @Override
      public void onError(JSONObject response) {
        // A missing error_code reads as 0. Only positive codes are mapped by NetworkErrorMapper;
        // anything else, such as a response with no code, shows reset_password_failed.
        int errCode = response.optInt("error_code", 0);
        int resId = errCode > 0 ? NetworkErrorMapper.getErrorMessageRes(errCode) : R.string.reset_password_failed;
        ToastUtils.showLongToastRes(resId);
      }
    }, true);
  }
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the view bindings, so the fragment's bound fields are null from here on.
    unbinder.unbind();
  }
}
