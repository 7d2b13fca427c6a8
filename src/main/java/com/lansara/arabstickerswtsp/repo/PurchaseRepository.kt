package com.lansara.arabstickerswtsp.repo

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.lansara.arabstickerswtsp.utils.SharedPreferenceManager
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** The "no ads" subscription, as the billing client knows it, kept in SharedPreferenceManager's subscribed flag. */
class PurchaseRepository(
    private val billingClient: BillingClient,
    private val sharedPreferencesManager: SharedPreferenceManager
) {

    /** Connects the billing client when needed; false when the store can't be reached. */
    suspend fun connect(): Boolean {
        if (billingClient.isReady) return true
        return suspendCancellableCoroutine { cont ->
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    if (cont.isActive) cont.resume(result.responseCode == BillingClient.BillingResponseCode.OK)
                }

                override fun onBillingServiceDisconnected() {
                    if (cont.isActive) cont.resume(false)
                }
            })
        }
    }

    /** Asks the store for the user's subscriptions; without an answer the last known state stands. */
    suspend fun isUserPremium(): Boolean {
        if (connect()) {
            val purchases = suspendCancellableCoroutine { cont ->
                billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
                ) { result, list ->
                    cont.resume(if (result.responseCode == BillingClient.BillingResponseCode.OK) list else null)
                }
            }
            if (purchases != null) {
                purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.forEach { handlePurchase(it) }
                sharedPreferencesManager.setSubscribed(purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED })
            }
        }
        return sharedPreferencesManager.isSubscribed
    }

    /** Acknowledges a bought subscription, as the store requires. */
    fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged) return
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient.acknowledgePurchase(params) {}
    }
}
