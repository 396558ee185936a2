/*
 * Collects a six-character code that was e-mailed to the user, checks it with the server at
 * user/verify_code, and moves on to the password reset screen. The email address and a flag that
 * starts the resend countdown arrive through observers on the activity-scoped StateViewModel. A
 * verified code is posted back into the same model so the next screen can read it. The six input
 * boxes share this fragment as a TextWatcher that recolors the send button, and each box has a
 * second watcher that moves focus. A Runnable posted on the countdown view ticks once a second
 * and, at zero, turns the countdown label into the resend action.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import com.alnenia.hookup.threejoy.util.ToastUtils;
import com.alnenia.hookup.threejoy.viewmodel.StateViewModel;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgetPwdCodeFragment extends Fragment implements TextWatcher {
    @BindView(R.id.fragment_forget_password_tip) TextView tipView;
    @BindView(R.id.fragment_forget_password_resend) TextView resendView;
    @BindView(R.id.fragment_forget_password_count_down) TextView countDownView;
    @BindView(R.id.forget_password_send) View sendButton;
    private Unbinder unbinder;
    /**
     * Holds the six code boxes in on-screen order. onSend joins their texts in this order, so
     * index 0 is the first character of the code.
     */
    private EditText[] codeInputs;
    private StateViewModel viewModel;
    /**
     * Seconds left before a resend is allowed. startCountDown resets it to 120, and each run of
     * countDownTask lowers it by one.
     */
    private int countDownSeconds = 120;
    /**
     * Becomes true only when the countdown ends. onResend ignores clicks while it is false, and
     * startCountDown clears it again.
     */
    private boolean resendEnabled = false;
    /**
     * Set by setEmail from the view model's message value and sent with both the resend and the
     * verify requests.
     */
    private String email;

    // Ticks once a second until a new code may be requested.
    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            // Returning without rescheduling ends the chain of ticks once the fragment is no
            // longer attached.
            if (!isAdded()) return;
            // The value is lowered before the label is drawn. The first tick after startCountDown
            // therefore shows 119, and the 120th tick, about 119 seconds later, shows 0 before
            // onCountDownFinished replaces the label.
            countDownSeconds--;
            resendView.setVisibility(View.VISIBLE);
            countDownView.setText(getResources().getString(R.string.format_time_sec, countDownSeconds));
            countDownView.setTextColor(getResources().getColor(R.color.black_333333));
            if (countDownSeconds > 0) {
                countDownView.postDelayed(this, 1000L);
            } else {
                onCountDownFinished();
            }
        }
    };

    @OnClick(R.id.forget_password_back)
    void onBack(View view) {
        Navigation.findNavController(view).popBackStack();
    }

    @OnClick(R.id.fragment_forget_password_count_down)
    void onResend(View view) {
        // The countdown label also serves as the resend button, so clicks before the countdown
        // ends do nothing.
        if (!resendEnabled) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        NetworkApi.getInstance().postForm(getActivity(), "user/forgot_pwd", params, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                ToastUtils.showLongToastRes(R.string.email_resent);
                // A successful resend restarts the 120-second wait, which also sets resendEnabled
                // back to false.
                startCountDown();
            }

            @Override
            public void onError(JSONObject data) {
                ScreenUtils.showError(data, R.string.send_email_failed);
            }
        }, true);
    }

    @OnClick(R.id.forget_password_send)
    void onSend(View view) {
        // Nothing is sent unless every box holds text, which is the same condition that gives the
        // button its gradient in updateSendButton.
        if (isCodeComplete()) {
            // Joins the boxes in array order; for example, boxes holding 1, 2, 3, 4, 5 and 6 give
            // "123456".
            StringBuffer codeBuilder = new StringBuffer();
            for (EditText input : codeInputs) {
                codeBuilder.append(input.getText());
            }
            verifyCode(codeBuilder.toString());
        }
    }

    private void verifyCode(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("verify_code", code);
        params.put("email", email);
        NetworkApi.getInstance().postForm(getActivity(), "user/verify_code", params, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The code goes into the shared hint value, where the reset screen reads it and
                // sends it as verify_code to user/set_pwd.
                viewModel.getHint().postValue(code);
                // The shared enabled flag receives the negation of resendEnabled, so it is true
                // while the countdown is still running and false once it has ended.
                viewModel.getEnabled().postValue(!resendEnabled);
                // The callback has no view argument, so the bound send button is used to look up
                // the NavController.
                Navigation.findNavController(sendButton).navigate(R.id.action_forgetPwdVerifyCode_to_Reset);
            }

            @Override
            public void onError(JSONObject data) {
                ScreenUtils.showError(data, R.string.network_error);
            }
        }, true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for every box after any edit, including the setText calls in fillCode, so the
        // button color tracks isCodeComplete.
        updateSendButton();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_fg_pwd_code, container, false);
        // Binding must come before initCodeInputs and before any use of the bound text views,
        // which stay null until this call.
        unbinder = ButterKnife.bind(this, view);
        initCodeInputs(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The model is scoped to the activity, so the intro, code and reset screens get the same
        // StateViewModel instance and see each other's posted values.
        viewModel = ViewModelProviders.of(getActivity()).get(StateViewModel.class);
        // Observers are registered after onCreateView because getViewLifecycleOwner needs the
        // view. LiveData then delivers the latest email and flag posted by the intro screen.
        observeViewModel();
    }

    private void initCodeInputs(View view) {
        // Each box gets this fragment as a watcher for the button color, and the loop below adds a
        // second watcher per box for focus.
        codeInputs = new EditText[6];
        codeInputs[0] = view.findViewById(R.id.fragment_forget_password_code_1);
        codeInputs[0].addTextChangedListener(this);
        codeInputs[1] = view.findViewById(R.id.fragment_forget_password_code_2);
        codeInputs[1].addTextChangedListener(this);
        codeInputs[2] = view.findViewById(R.id.fragment_forget_password_code_3);
        codeInputs[2].addTextChangedListener(this);
        codeInputs[3] = view.findViewById(R.id.fragment_forget_password_code_4);
        codeInputs[3].addTextChangedListener(this);
        codeInputs[4] = view.findViewById(R.id.fragment_forget_password_code_5);
        codeInputs[4].addTextChangedListener(this);
        codeInputs[5] = view.findViewById(R.id.fragment_forget_password_code_6);
        codeInputs[5].addTextChangedListener(this);
        // Move focus forward on input and backward on delete.
        for (int index = 0; index < codeInputs.length; index++) {
            final int currentIndex = index;
            codeInputs[index].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // One character moves focus to the next box (there is none after index 5), and
                    // clearing a box moves focus back (there is none before index 0). Other
                    // lengths leave focus where it is.
                    if (s.length() == 1) {
                        if (currentIndex < 5) codeInputs[currentIndex + 1].requestFocus();
                    } else if (s.length() == 0) {
                        if (currentIndex > 0) codeInputs[currentIndex - 1].requestFocus();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending ticks must be removed before unbind nulls countDownView, because a later tick
        // would touch views that are no longer bound.
        countDownView.removeCallbacks(countDownTask);
        unbinder.unbind();
    }

    private boolean isCodeComplete() {
        for (EditText input : codeInputs) {
            // A box counts as filled when it has any text, so one empty box, such as the fourth of
            // six, makes the result false.
            if (input.getText().length() == 0) {
                return false;
            }
        }
        return true;
    }

    private void setEmail(String email) {
        this.email = email;
        // Rebuilds the tip right away so that it shows the new address.
        showEmailTip();
    }

    private void fillCode(String code) {
        // Only a non-empty code of exactly six characters is spread over the boxes, one character
        // each; any other length leaves them untouched. Each setText fires both watchers, so focus
        // moves forward and the send button is recolored.
        if (!AppUtils.isEmpty(code) && code.length() == 6) {
            for (int index = 0; index < 6; index++) {
                // At index 5, substring(index) is the last single character, the same as
                // substring(5, 6) for a six-character string.
                codeInputs[index].setText(index < 5 ? code.substring(index, index + 1) : code.substring(index));
            }
        }
    }

    private void handleCountDownState(Boolean enable) {
        // True, which the intro screen posts after sending the email, starts the 120-second wait.
        // False goes straight to the resend-ready state.
        if (enable) {
            startCountDown();
        } else {
            onCountDownFinished();
        }
    }

    private void updateSendButton() {
        sendButton.setBackgroundResource(isCodeComplete() ? R.drawable.bg_grad_c25 : R.drawable.bg_gray_c25);
    }

    private void showEmailTip() {
        // The formatted tip must be at least 42 + email.length() characters long, or setSpan
        // throws IndexOutOfBoundsException. Both spans cover the same range, making the address
        // bold and opaque black.
        String code = getString(R.string.have_sent_email, email);
        SpannableStringBuilder builder = new SpannableStringBuilder(code);
        // The e-mail address starts at offset 42 of the tip text.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 42, 42 + email.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0xFF000000), 42, 42 + email.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(builder);
    }

    private void onCountDownFinished() {
        // Hides the helper text and turns the countdown label into the resend link in the main
        // color. Setting resendEnabled is what lets onResend proceed.
        resendView.setVisibility(View.GONE);
        countDownView.setText(R.string.get_another_code);
        countDownView.setTextColor(getResources().getColor(R.color.main_color));
        resendEnabled = true;
    }

    private void startCountDown() {
        // Both the counter and the flag are reset before posting, so the first tick counts down
        // from 120 as soon as the view's message queue runs it.
        countDownSeconds = 120;
        resendEnabled = false;
        countDownView.post(countDownTask);
    }

    private void observeViewModel() {
        // Each observer is tied to the view lifecycle, so updates stop after onDestroyView and do
        // not reach the nulled bound views.
        viewModel.getMessage().observe(getViewLifecycleOwner(), email -> setEmail(email));
        viewModel.getHint().observe(getViewLifecycleOwner(), code -> fillCode(code));
        viewModel.getEnabled().observe(getViewLifecycleOwner(), enable -> handleCountDownState(enable));
    }
}
