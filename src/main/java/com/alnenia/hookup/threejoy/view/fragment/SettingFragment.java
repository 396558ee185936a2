/*
 * Settings screen that shows the app version, the signed-in account's email and, when a one-time
 * purchase is pending, a restore button with an expiry tip. Row clicks either move to other
 * destinations through the navigation controller or hand off to the auth, billing and review
 * helpers. While its view exists, the fragment listens on the default EventBus for a ToggleState
 * purchase result. It registers in onCreateView and unregisters in onDestroyView.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.billingclient.api.Purchase;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.billing.BillingManager;
import com.alnenia.hookup.threejoy.event.ToggleState;
import com.alnenia.hookup.threejoy.model.People;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragment extends Fragment {

    private Unbinder unbinder;

    @BindView(R.id.setting_version)
    TextView versionView;

    @BindView(R.id.setting_account_email)
    TextView emailView;

    @BindView(R.id.setting_restore_purchase)
    View restorePurchaseView;

    @BindView(R.id.setting_restore_tip)
    TextView restorePurchaseTipView;

    @BindView(R.id.setting_search_input)
    EditText searchInput;

    /**
     * A NullPointerException from any lookup below is logged, and every statement after the
     * failing one is skipped. For example, a null auth certificate leaves the email text and
     * restore views as the layout set them.
     */
    private void updateInfo() {
        try {
            versionView.setText(getString(R.string.version_x, AppUtils.getAppVersionName(getContext())));

            emailView.setText(ThreeJoyApp.getAuthManager().getAuthCert().getEmail());

            // Restore is offered only for a purchase in the PURCHASED state that is not
            // auto-renewing; otherwise both restore views keep their layout visibility. The tip
            // shows an expiry computed from the purchase's first SKU and its purchase time.
            Purchase pendingPurchase = ThreeJoyApp.getChatManager().getPendingPurchase();
            if (pendingPurchase != null && !pendingPurchase.isAutoRenewing()
                    && Purchase.PurchaseState.PURCHASED == pendingPurchase.getPurchaseState()) {
                restorePurchaseView.setVisibility(View.VISIBLE);
                restorePurchaseTipView.setVisibility(View.VISIBLE);
                restorePurchaseTipView.setText(getString(R.string.restore_purchase_tip,
                        DateUtil.formatVipExpiry(ThreeJoyApp.getChatManager().getFirstSku(pendingPurchase),
                                pendingPurchase.getPurchaseTime())));
            }
        } catch (NullPointerException e) {
            Log.e("Setting", "null exception occurred", e);
        }
    }

    @OnClick(R.id.setting_back)
    void onBack(View view) {
        Navigation.findNavController(view).popBackStack();
    }

    @OnClick(R.id.setting_account)
    void onAccountClick(View view) {
        Navigation.findNavController(view).navigate(R.id.action_setting_to_account);
    }

    @OnClick(R.id.setting_block_list)
    void onBlockListClick(View view) {
        Navigation.findNavController(view).navigate(R.id.action_setting_to_blockList);
    }

    @OnClick(R.id.setting_privacy)
    void onPrivacyClick(View view) {
        Bundle bundle = new Bundle();
        // The raw-HTML destination reads a string resource id under "title" and the page address
        // under "url"; onTermClick uses the same keys.
        bundle.putInt("title", R.string.privacy_policy);
        bundle.putString("url", "http://www.company.example/policy.html");
        Navigation.findNavController(view).navigate(R.id.action_setting_to_rawHtml, bundle);
    }

    @OnClick(R.id.setting_term)
    void onTermClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("title", R.string.term_of_use);
        bundle.putString("url", "http://www.company.example/terms.html");
        Navigation.findNavController(view).navigate(R.id.action_setting_to_rawHtml, bundle);
    }

    @OnClick(R.id.setting_rate)
    void onRateUs(View view) {
        UserActions.requestReview(getActivity());
    }

    @OnClick(R.id.setting_about)
    void onAboutClick(View view) {
        Navigation.findNavController(view).navigate(R.id.action_setting_to_about);
    }

    @OnClick(R.id.setting_log_out)
    void onLogOut(View view) {
        ThreeJoyApp.getAuthManager().logoutRemote(getActivity(), false, null, 0);
    }

    @OnClick(R.id.setting_restore_purchase)
    void onRestorePurchase(View view) {
        // Reads the same pending purchase that updateInfo used, and does nothing when there is
        // none. Otherwise it relaunches the purchase flow with the SKU details found for the
        // purchase's first SKU.
        BillingManager billingManager = ThreeJoyApp.getChatManager();
        Purchase pendingPurchase = billingManager.getPendingPurchase();
        if (pendingPurchase != null) {
            billingManager.launchPurchaseFlow(getActivity(), billingManager.findSkuDetails(ThreeJoyApp.getChatManager().getFirstSku(pendingPurchase)));
        }
    }

    /**
     * Runs from the result dialog's OK button. Only a successful purchase (flag true) hides the
     * restore button and tip; a failure leaves them so the user can try again.
     */
    private void hideRestoreTip(ToggleState event) {
        if (event.flag) {
            restorePurchaseTipView.setVisibility(View.GONE);
            restorePurchaseView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.setting_search)
    void onSearch(View view) {
        // The typed text becomes the first field of a People whose other fields are blank or
        // fixed, and the user-info screen is opened for it.
        People one = new People(searchInput.getText().toString(), "", "", 0, 1);
        UserActions.openUserInfo(getActivity(), null, one);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseDone(ToggleState event) {
        // On success the dialog shows the upgrade message, and on failure the event's own text; in
        // both cases hideRestoreTip runs when OK is pressed.
        DialogUtils.showDialogWithCallbacks(getActivity(), event.flag ? getString(R.string.vip_upgrade_success) : event.text,
                R.string.ok, () -> hideRestoreTip(event), 0, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_sets, container, false);

        unbinder = ButterKnife.bind(this, view);
        // The isRegistered guard stops a recreated view from registering twice, which EventBus
        // rejects with an exception. updateInfo runs after binding because it writes into the
        // bound views.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        updateInfo();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, so the subscription is dropped here as well; otherwise
        // a late ToggleState would reach views that no longer exist.
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
