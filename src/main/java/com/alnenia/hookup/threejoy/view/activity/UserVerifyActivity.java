/*
 * Shows the user verification layout, and on back finishes through the base handler before
 * applying transition 11 through TransitionUtils.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.os.Bundle;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.util.TransitionUtils;

public class UserVerifyActivity extends BaseActivity {
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    TransitionUtils.applyTransition(this, 11);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.at_verify_user);
  }
}
