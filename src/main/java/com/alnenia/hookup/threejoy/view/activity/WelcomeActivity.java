/*
 * Shows the welcome screen, where the user must tick an agreement box before signing in or
 * registering. The agreed flag is read from shared preferences at creation. Each tap on the icon
 * flips it, writes it back and updates the check icon. The login and sign-up handlers go forward
 * only when it is set; otherwise they show a warning dialog. The agreement sentence gets two
 * clickable, white, underlined ranges that open the terms and policy pages in WebActivity.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.ScreenUtils;
import com.alnenia.hookup.threejoy.util.SharedPrefUtils;
import com.alnenia.hookup.threejoy.view.widget.ClickableTextSpan;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;

public class WelcomeActivity extends BaseActivity {

  @BindView(R.id.welcome_agreement)
  TextView agreementView;

  @BindView(R.id.welcome_agreement_icon)
  ImageView agreementIcon;

  private boolean agreed;

  private void setupAgreementText() {
    String agreementText = getResources().getString(R.string.agreement_tip);

    SpannableStringBuilder rb = new SpannableStringBuilder(agreementText);

    // Fixed character ranges of the terms and policy links inside agreement_tip
    rb.setSpan(new ClickableTextSpan(view -> openTerms(view)), 33, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    rb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 33, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    rb.setSpan(new UnderlineSpan(),33, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    rb.setSpan(new ClickableTextSpan(view -> openPolicy(view)), 48, 62, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    rb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 48, 62, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    rb.setSpan(new UnderlineSpan(),48, 62, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    agreementView.setText(rb);
    // LinkMovementMethod passes taps on the text through to its clickable spans.
    agreementView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void openTerms(View view) {
    Intent intent = new Intent(this, WebActivity.class);
    intent.putExtra("url", "http://www.app-site.example/terms.html");
    // The title extra is an int string resource id, not text. openPolicy passes no title at all.
    intent.putExtra("title", R.string.term_of_use);
    launchIntent(intent);
  }

  private void openPolicy(View view) {
    Intent intent = new Intent(this, WebActivity.class);
    intent.putExtra("url", "http://www.app-site.example/policy.html");
    launchIntent(intent);
  }

  private void updateAgreementIcon() {
    agreementIcon.setImageResource(agreed ? R.drawable.ic_check_sel : R.drawable.ic_check);
  }

  @OnClick(R.id.welcome_agreement_icon)
  void onAgreementClick(View view) {
    // The assignment inside the expression flips agreed first, so the stored value is the new
    // state: 1 just after ticking, 0 just after clearing.
    SharedPrefUtils.putIntPref("sp_flag", "flag_agreement", (agreed = !agreed)?1:0);
    updateAgreementIcon();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ScreenUtils.setFullScreen(this);
    setContentView(R.layout.at_welcome);
    // Binding must come before the helpers below, because they use agreementView and
    // agreementIcon.
    ButterKnife.bind(this);

    // Any stored value other than 1 counts as not agreed.
    agreed = SharedPrefUtils.getIntPref("sp_flag", "flag_agreement") == 1;
    setupAgreementText();
    updateAgreementIcon();

    AppUtils.checkForUpdate(this);
  }

  @OnClick(R.id.login_button)
  public void onLogin() {
    if (agreed) {
      launchIntent(new Intent(this, SignInActivity.class));
    } else {
      DialogUtils.showToastDialog(this, R.string.agreement_warn);
    }


  }

  @OnClick(R.id.sign_up_button)
  public void onSignUp() {
    if (agreed) {
      launchIntent(new Intent(this, RegisterActivity.class));
    } else {
      DialogUtils.showToastDialog(this, R.string.agreement_warn);
    }
  }

  /**
   * Left empty and without the super call, so the back key does not close this screen.
   */
  @Override
  public void onBackPressed() {

  }
}
