/*
 * Wraps a Play Billing client for the app's subscription products. The constructor connects, then
 * loads details for three fixed subscription SKUs and keeps the last already-purchased
 * subscription in pendingPurchase. A purchase starts with purchaseSku, which looks up cached
 * SkuDetails and launches the billing flow. The library reports results back through
 * onPurchasesUpdated, which acknowledges each PURCHASED item and sends it to the server through
 * verifyPurchase. A successful server check marks the profile VIP, unlocks contacts and saves
 * vip_status, and handlePurchase broadcasts the outcome on EventBus. The SKU cache and
 * pendingPurchase stay empty until the asynchronous connection setup succeeds.
 */
package com.alnenia.hookup.threejoy.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.alnenia.hookup.threejoy.ActionCallback;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.SessionStore;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.database.JoyDBService;
import com.alnenia.hookup.threejoy.event.RefreshEvent;
import com.alnenia.hookup.threejoy.event.ToggleState;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.SharedPrefUtils;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BillingManager implements PurchasesUpdatedListener {
    private BillingClient billingClient;
    /**
     * Cache of SkuDetails from the last successful query. It starts empty, so findSkuDetails
     * returns null until the first OK response arrives.
     */
    private List<SkuDetails> skuDetails = new ArrayList<>();
    private Context context;
    /**
     * Activity of the latest launchPurchaseFlow call. verifyPurchase prefers it over context so
     * the request can show a loading dialog and deliver its callback on the UI thread.
     */
    private Activity currentActivity;
    /**
     * Response code of the most recent SKU details query, whatever its outcome; purchaseSku reads
     * it to decide whether to retry. Until the first query returns it holds the int default 0,
     * which matches none of the service-failure codes checked there.
     */
    private int billingResponseCode;
    /**
     * Last subscription found in PURCHASED state by restoreCanceledPurchase. In this class it is
     * only set, never cleared.
     */
    private Purchase pendingPurchase;

    /**
     * Acts only on PURCHASED items, so pending purchases are ignored here. Acknowledgement and
     * server verification are both started without waiting on each other. Verification runs even
     * when the purchase was already acknowledged.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    Log.i("BillingClient", "Acknowledge subs result: " + billingResult.getResponseCode());
                });
            }

            // RefreshEvent is posted before ToggleState on both success and failure; ToggleState
            // carries the listener's flag and message.
            verifyPurchase(purchase, (success, msg) -> {
                EventBus.getDefault().post(new RefreshEvent());
                EventBus.getDefault().post(new ToggleState(success, msg));
            });

        }
    }

    /**
     * Registers this object as the purchases listener before connecting. Setup is asynchronous, so
     * right after construction the SKU cache is empty and pendingPurchase is null.
     */
    public BillingManager(Context context) {
        this.context = context;
        Log.i("BillingClient", "Starting billing client setup");
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                Log.i("BillingClient", "Billing client setup finished");
                // Only a successful setup loads SKUs and scans owned subscriptions; the SKU load
                // passes no listener and just fills the cache. On failure both the cache and
                // pendingPurchase stay empty.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    BillingManager.this.querySkuDetails(null);
                    BillingManager.this.restoreCanceledPurchase();
                }
                else {
                    Log.e("BillingClient", "Failed setup billing client: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e("BillingClient", "Can not connect the Google billing service");
            }
        });
    }

    /**
     * On an OK response the cache is replaced wholesale by the returned list and the listener, if
     * any, is told. On any other code the old cache is kept and the listener is not called, though
     * the code is still recorded.
     */
    private void onSkuDetailsResponse(SkuDetailsListener listener, BillingResult billingResult, List list) {
        billingResponseCode = billingResult.getResponseCode();
        if(billingResponseCode == BillingClient.BillingResponseCode.OK) {
            this.skuDetails = list;
            if (listener != null) {
                listener.onSkuDetailsLoaded(list);
            }
        }
    }

    /**
     * Linear scan that keeps going after a match, so if the cache held the same SKU twice the last
     * entry wins. Returns null when the SKU is not cached, for example before setup finishes.
     */
    public SkuDetails findSkuDetails(String sku) {
        SkuDetails ret = null;
        for(SkuDetails skuDetails : skuDetails) {
            if(AppUtils.isEqualSafe(skuDetails.getSku(), sku)) {
                ret = skuDetails;
            }
        }
        return ret;
    }

    /**
     * Returns the cache field itself. A later successful query assigns a new list to the field, so
     * a reference taken earlier keeps the older list.
     */
    public List<SkuDetails> getSkuDetails() {
        return skuDetails;
    }

    /**
     * Runs the task on the main thread.
     */
    public void post(Runnable task) {
        // A new main-looper Handler is made per call, and the task is queued rather than run
        // inline, even when called from the main thread.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Yields the empty string for a purchase with no SKUs, otherwise the first one; for example,
     * [vip_3m_new, x] gives vip_3m_new.
     */
    public String getFirstSku(Purchase purchase) {
        String sku = "";
        List<String> skus = purchase.getSkus();
        if(purchase.getSkus().size() > 0) {
            sku = skus.get(0);
        }

        return sku;
    }

    /**
     * Uses the synchronous queryPurchases for subscriptions. If several entries are PURCHASED, the
     * last one in the list ends up in pendingPurchase. A failed query or an empty list leaves
     * pendingPurchase as it was.
     */
    public void restoreCanceledPurchase() {
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if(result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<Purchase> purchases = result.getPurchasesList();
            if(!AppUtils.isEmpty(purchases)) {
                for(Purchase purchase : purchases) {
                    if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        Log.i("BillingClient", "Found canceled purchase: " + purchase);
                        pendingPurchase = purchase;
                    }
                }
            }
        }
    }

    /**
     * Sends pendingPurchase to the server only when one exists and the profile is not already VIP.
     * The callback fires only on success, and a failed check is silent here. verifyPurchase itself
     * has already set the VIP status on success, so the setVipStatus call below repeats it.
     */
    public void verifyActivePurchase(ActionCallback callback) {
        if(pendingPurchase != null) {
            if(!UserDataManager.getInstance().getProfile().isVip()) {
                Log.i("BillingClient", "There is active purchase to verify");
                verifyPurchase(pendingPurchase, (success, msg) -> {
                    if(success) {
                        UserDataManager.getInstance().getProfile().setVipStatus(1);
                        if(callback != null) {
                            callback.onAction();
                        }
                    }
                });
            }
        }
    }

    public Purchase getPendingPurchase() {
        return pendingPurchase;
    }

    /**
     * Asks for details of the three fixed subscription SKUs. The answer arrives later through
     * onSkuDetailsResponse, which updates the cache and billingResponseCode.
     */
    public void querySkuDetails(SkuDetailsListener skuDetailsListener) {
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add("vip_1m_new");
        skuList.add("vip_3m_new");
        skuList.add("vip_6m_new");

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.SUBS)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, list) -> {
            onSkuDetailsResponse(skuDetailsListener, billingResult, list);
        }
        );
    }


    /**
     * Stores activity as currentActivity before launching, so a later verifyPurchase runs against
     * it. The launch result only reports whether the flow opened; a completed purchase arrives
     * later in onPurchasesUpdated. Codes other than the three handled below, including OK, show
     * nothing here.
     */
    public void launchPurchaseFlow(Activity activity, SkuDetails skuDetails) {
        if(billingClient.isReady()) {
            currentActivity = activity;
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
            int responseCode = billingResult.getResponseCode();
            switch (responseCode) {
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    DialogUtils.showAlert(activity, R.string.canceled);
                    break;
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    DialogUtils.showAlert(activity, R.string.item_unavailable);
                    break;

                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    DialogUtils.showAlert(activity, R.string.owned_purchase);
                    break;
            }
        }
        else {
            // When the client is not ready, whether because setup is still running or it failed,
            // the user only sees an alert and no flow starts.
            DialogUtils.showAlert(activity, R.string.billing_not_setup);
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Cancellations and errors reported through this listener are dropped, as are OK results
        // with a null or empty list.
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !AppUtils.isEmpty(purchases)) {
            for(Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    public void purchaseSku(Activity activity, String sku) {
        // If the last SKU query ended with one of these service codes, a fresh query is started
        // and an alert is shown. The purchase is not launched, even if the cache still holds
        // details.
        if(billingResponseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED || billingResponseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE || billingResponseCode == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
            querySkuDetails(null);
            DialogUtils.showAlert(activity, activity.getString(R.string.billing_service_unavailable));
            return;
        }

        // An id missing from the cache, such as one outside the three queried SKUs, returns with
        // no alert.
        SkuDetails skuDetails = findSkuDetails(sku);
        if(skuDetails != null) {
                launchPurchaseFlow(activity, skuDetails);
        }
    }

    /**
     * Posts the session token, the purchase's original JSON and its signature to android_purchase
     * as a blocking request. Using currentActivity when set lets NetworkApi show a loading dialog
     * and run the callbacks on the UI thread. With the plain context no dialog appears and the
     * listener runs on the network callback thread.
     */
    public void verifyPurchase(Purchase purchase, PurchaseVerifyListener listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", SessionStore.getToken());
        map.put("purchase_data", purchase.getOriginalJson());
        map.put("signature", purchase.getSignature());
        NetworkApi.getInstance().postForm(currentActivity == null ? context : currentActivity, "android_purchase", map, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Only vip_status 1 counts as success. A missing field reads as 0 through optInt
                // and, like any other value, is routed to onError with the same response.
                int vipStatus = response.optInt("vip_status");

                if(vipStatus == 1) {
                    // VIP state is written to memory, the contacts database and shared prefs
                    // before the listener is told, so the listener already sees the new state.
                    UserDataManager.getInstance().getProfile().setVipStatus(1);
                    JoyDBService.getInstance().unlockAllContacts();
                    SharedPrefUtils.putIntPref("profile", "vip_status", vipStatus);
                    if(listener != null) {
                        listener.onVerified(true, "");
                    }
                }
                else {
                    onError(response);
                }
            }

            @Override
            public void onError(JSONObject response) {
                // Transport failures, server error codes and a vip_status other than 1 all end
                // here with one generic message; the response's own error details are not passed
                // on.
                if(listener != null) {
                    listener.onVerified(false, context.getResources().getString(R.string.purchase_verify_fail));
                }
            }
        }, true);
    }
}
