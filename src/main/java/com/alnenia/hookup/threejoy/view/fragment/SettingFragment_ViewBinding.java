/*
 * Connects SettingFragment to its inflated layout. The constructor looks up each required view by
 * id, stores the five view fields on the fragment, and gives each clickable row a
 * DebouncingOnClickListener that forwards to the matching fragment method. The clickable views are
 * also kept in private fields so that unbind can detach their listeners. unbind clears the
 * fragment's view fields and every listener, and a second call throws.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.hookup.threejoy.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment for the life of the binding. It becomes null after unbind, which also marks
   * the binding as cleared.
   */
  private SettingFragment target;

  /**
   * This field and the other view fields below exist only so unbind can remove the listener set on
   * that view.
   */
  private View viewAccount;

  private View viewBlockList;

  private View viewAbout;

  private View viewBack;

  private View viewPrivacy;

  private View viewRate;

  private View viewTerm;

  private View viewLogOut;

  private View viewSearch;

  private View viewRestorePurchase;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout, naming the quoted
    // description in its message. It also checks that the view is of the given class.
    target.versionView = Utils.findRequiredViewAsType(source, R.id.setting_version, "field 'versionView'", TextView.class);
    target.emailView = Utils.findRequiredViewAsType(source, R.id.setting_account_email, "field 'emailView'", TextView.class);
    // The restore-purchase view is both a bound field and a click target, so the same view is
    // stored on the fragment and in viewRestorePurchase.
    view = Utils.findRequiredView(source, R.id.setting_restore_purchase, "field 'restorePurchaseView' and method 'onRestorePurchase'");
    target.restorePurchaseView = view;
    viewRestorePurchase = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier click is still being
    // debounced, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRestorePurchase(v);
      }
    });
    target.restorePurchaseTipView = Utils.findRequiredViewAsType(source, R.id.setting_restore_tip, "field 'restorePurchaseTipView'", TextView.class);
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.setting_search_input, "field 'searchInput'", EditText.class);
    // Rows bound only for clicks have no fragment field; their view is kept just in this class.
    view = Utils.findRequiredView(source, R.id.setting_account, "method 'onAccountClick'");
    viewAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_block_list, "method 'onBlockListClick'");
    viewBlockList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBlockListClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_privacy, "method 'onPrivacyClick'");
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrivacyClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_term, "method 'onTermClick'");
    viewTerm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTermClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_rate, "method 'onRateUs'");
    viewRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRateUs(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_about, "method 'onAboutClick'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAboutClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_log_out, "method 'onLogOut'");
    viewLogOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogOut(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_back, "method 'onBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_search, "method 'onSearch'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearch(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // target is cleared before anything else, so any later unbind call fails at this check instead
    // of touching views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references detaches the fragment from the old view hierarchy; SettingFragment
    // reads these fields only while its view exists.
    target.versionView = null;
    target.emailView = null;
    target.restorePurchaseView = null;
    target.restorePurchaseTipView = null;
    target.searchInput = null;

    // Removing each listener drops the anonymous listener's hold on the fragment through the final
    // target parameter.
    viewRestorePurchase.setOnClickListener(null);
    viewRestorePurchase = null;
    viewAccount.setOnClickListener(null);
    viewAccount = null;
    viewBlockList.setOnClickListener(null);
    viewBlockList = null;
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
    viewTerm.setOnClickListener(null);
    viewTerm = null;
    viewRate.setOnClickListener(null);
    viewRate = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewLogOut.setOnClickListener(null);
    viewLogOut = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
