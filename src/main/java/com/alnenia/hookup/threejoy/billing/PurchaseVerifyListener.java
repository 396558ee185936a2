/*
 * Result callback of BillingManager.verifyPurchase, giving a success flag and a message that is
 * empty on success.
 */
package com.alnenia.hookup.threejoy.billing;

public interface PurchaseVerifyListener {
    void onVerified(boolean success, String msg);
}
