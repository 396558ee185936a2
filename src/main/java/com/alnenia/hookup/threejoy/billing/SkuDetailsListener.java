/*
 * Receives the SKU list after BillingManager caches an OK details query.
 */
package com.alnenia.hookup.threejoy.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface SkuDetailsListener {
    void onSkuDetailsLoaded(List<SkuDetails> list);
}
