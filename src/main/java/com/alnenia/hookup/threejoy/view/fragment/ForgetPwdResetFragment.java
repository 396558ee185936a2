/*
 * Final step of password recovery. It takes a new password twice, checks it, and sends it with the
 * email and the verified code to user/set_pwd. The email and code are not passed in directly; they
 * are read from the message and hint values of the activity-scoped StateViewModel, which the
 * earlier screens posted. On success the hosting activity is finished and a transition is applied.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.Md5Utils;
import com.alnenia.hookup.threejoy.util.ScreenUtils;
import com.alnenia.hookup.threejoy.util.ToastUtils;
import com.alnenia.hookup.threejoy.util.TransitionUtils;
import com.alnenia.hookup.threejoy.viewmodel.StateViewModel;
import com.alnenia.hookup.threejoy.view.widget.EditTextLayout;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgetPwdResetFragment extends Fragment implements EditTextLayout.TextChangeListener {
    @BindView(R.id.fragment_forget_password_new_password) EditTextLayout newPasswordInput;
    @BindView(R.id.fragment_forget_password_confirm_password) EditTextLayout confirmPasswordInput;
    @BindView(R.id.forget_password_done) View doneButton;
    private Unbinder unbinder;
    private StateViewModel viewModel;
    /**
     * Copied from the view model's hint value and sent unchanged as verify_code.
     */
    private String verifyCode;
    private String email;

    @OnClick(R.id.forget_password_done)
    void onDone(View view) {
        if (isPasswordValid()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("verify_code", verifyCode);
            params.put("email", email);
            // The password is sent as its MD5 hex digest, not as it was typed.
            params.put("new_pwd", Md5Utils.md5Hex(newPasswordInput.getText()));
            NetworkApi.getInstance().postForm(getActivity(), "user/set_pwd", params, new NetworkApi.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    ToastUtils.showLongToastRes(R.string.password_reset);
                    // finish only schedules the activity to close, so getActivity() still returns
                    // it for the transition call that follows.
                    getActivity().finish();
                    TransitionUtils.applyTransition(getActivity(), 11);
                }

                @Override
                public void onError(JSONObject data) {
                    ScreenUtils.showError(data, R.string.network_error);
                }
            }, true);
        }
    }

    @OnClick(R.id.forget_password_back)
    void onBack(View view) {
        // Pops back to the previous screen in the navigation stack.
        Navigation.findNavController(view).popBackStack();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_fg_pwd_reset, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Both fields share this fragment as their listener, so an edit in either one rechecks the
        // button.
        newPasswordInput.setTextChangeListener(this);
        confirmPasswordInput.setTextChangeListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(StateViewModel.class);
        observeViewModel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private boolean isPasswordValid() {
        // Checks stop at the first failure: first an empty new password, then fewer than 6
        // characters (for example, "abc12" has 5), then a confirmation that differs. Each case
        // sets an error on the field at fault.
        if (AppUtils.isEmpty(newPasswordInput.getText())) {
            newPasswordInput.setErrorText(R.string.password_empty);
            return false;
        }
        if (newPasswordInput.getText().length() < 6) {
            newPasswordInput.setErrorText(R.string.password_length_lt_min);
            return false;
        }
        if (!AppUtils.isEqualSafe(confirmPasswordInput.getText(), newPasswordInput.getText())) {
            confirmPasswordInput.setErrorText(R.string.password_inconsistent);
            return false;
        }
        return true;
    }

    private void setEmail(String email) {
        this.email = email;
    }

    private void setVerifyCode(String code) {
        this.verifyCode = code;
    }

    private void updatePasswordButton() {
        // The button turns to the gradient only when both fields have text. Length and matching
        // are checked only when the button is tapped.
        boolean enable = newPasswordInput.getText().length() > 0 && confirmPasswordInput.getText().length() > 0;
        doneButton.setBackgroundResource(enable ? R.drawable.bg_grad_c25 : R.drawable.bg_gray_c25);
    }

    @Override
    public void onTextChange(String text) {
        updatePasswordButton();
    }

    private void observeViewModel() {
        // These observers use the fragment itself as lifecycle owner, so they stay registered
        // until the fragment is destroyed, not just its view.
        viewModel.getMessage().observe(this, email -> setEmail(email));
        viewModel.getHint().observe(this, code -> setVerifyCode(code));
    }
}
