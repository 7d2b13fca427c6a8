/*
 * Effect body that keeps collecting the view model's product details, handing each one to
 * buySubscription with the app container's billing client.
 */
package com.lansara.arabstickerswtsp.ui

import android.app.Activity
import com.lansara.arabstickerswtsp.App
import com.lansara.arabstickerswtsp.viewmodels.MainViewModel
import kotlinx.coroutines.CoroutineScope

fun MainScreenPurchaseEffect(
    mainViewModel: MainViewModel,
    activity: Activity,
    app: App,
): suspend CoroutineScope.() -> Unit = {
    // Starts a purchase for every product details emitted
    mainViewModel.productDetails.collect { productDetails ->
        buySubscription(activity, app.container.billingClient, productDetails)
    }
}
