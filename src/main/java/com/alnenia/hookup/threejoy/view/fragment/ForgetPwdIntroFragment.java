/*
 * First step of password recovery. It checks the typed email, asks the server at user/forgot_pwd
 * to mail a code, and on success hands the address to the next screen. The handoff goes through
 * the activity-scoped StateViewModel: the email is posted as the message and true as the enabled
 * flag. The code screen observes these to show the address and start its countdown. The same
 * message observer refills the input when an address is already in the model.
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
import com.alnenia.hookup.threejoy.util.ScreenUtils;
import com.alnenia.hookup.threejoy.viewmodel.StateViewModel;
import com.alnenia.hookup.threejoy.view.widget.EditTextLayout;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgetPwdIntroFragment extends Fragment implements EditTextLayout.TextChangeListener {
    @BindView(R.id.forget_password_email_input) EditTextLayout emailInput;
    @BindView(R.id.forget_password_send) View sendButton;
    private Unbinder unbinder;
    private StateViewModel viewModel;

    @OnClick(R.id.forget_password_back)
    void onBack(View view) {
        // Uses the activity's back handling rather than the nav controller, so leaving this first
        // step behaves like the system back key.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.forget_password_send)
    void onSend(View view) {
        // On failure isEmailValid has already shown an inline error, so nothing more is done here.
        if (isEmailValid()) {
            requestResetEmail();
        }
    }

    @Override
    public void onTextChange(String text) {
        // The argument is unused because updateSendButton reads the field again.
        updateSendButton();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_fg_pwd_start, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Must follow bind, since emailInput is null before it.
        emailInput.setTextChangeListener(this);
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

    private boolean isEmailValid() {
        // Checks run in order and stop at the first failure. An empty field shows email_empty, and
        // a non-empty but malformed one shows email_wrong_format, so only one error appears at a
        // time.
        if (AppUtils.isEmpty(emailInput.getText())) {
            emailInput.setErrorText(R.string.email_empty);
            return false;
        }
        if (!AppUtils.isValidEmail(emailInput.getText())) {
            emailInput.setErrorText(R.string.email_wrong_format);
            return false;
        }
        return true;
    }

    private void fillEmail(String email) {
        // An empty or missing address from the model leaves whatever the user typed.
        if (!AppUtils.isEmpty(email)) {
            emailInput.setText(email);
        }
    }

    private void updateSendButton() {
        // The button turns to the gradient as soon as the field has any text, even before the
        // format check in isEmailValid.
        sendButton.setBackgroundResource(emailInput.getText().length() > 0 ? R.drawable.bg_grad_c25 : R.drawable.bg_gray_c25);
    }

    private void requestResetEmail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", emailInput.getText());
        NetworkApi.getInstance().postForm(getActivity(), "user/forgot_pwd", params, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                navigateToVerifyCode();
            }

            @Override
            public void onError(JSONObject data) {
                ScreenUtils.showError(data, R.string.send_email_failed);
            }
        }, true);
    }

    private void observeViewModel() {
        viewModel.getMessage().observe(getViewLifecycleOwner(), email -> fillEmail(email));
    }

    private void navigateToVerifyCode() {
        // Both values are posted before navigating. The code screen registers its observers once
        // it is created and receives these latest values then.
        viewModel.getMessage().postValue(emailInput.getText());
        viewModel.getEnabled().postValue(true);
        Navigation.findNavController(emailInput).navigate(R.id.action_forgetPwdEmail_to_VerifyCode);
    }
}
