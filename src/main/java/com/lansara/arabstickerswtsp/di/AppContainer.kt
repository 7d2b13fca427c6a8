/*
 * Builds and holds the app's shared dependencies: a Retrofit API over a logging OkHttp client, a
 * Play Billing client, preference, file and analytics helpers, and repositories built from them.
 * Lazy members are created on first read, so they may refer to members declared later in the
 * class. The eager ones are built in declaration order during construction. Billing purchase
 * updates go to the listener, which records a subscription and relaunches MainActivity.
 */
package com.lansara.arabstickerswtsp.di

import android.app.Application
import android.content.Intent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.lansara.arabstickerswtsp.MainActivity
import com.lansara.arabstickerswtsp.api.ApiService
import com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.repo.RandomRepository
import com.lansara.arabstickerswtsp.firebase.FirebaseAnalyticsHelper
import com.lansara.arabstickerswtsp.repo.AdsRepository
import com.lansara.arabstickerswtsp.repo.EditorRepository
import com.lansara.arabstickerswtsp.repo.PurchaseRepository
import com.lansara.arabstickerswtsp.repo.SliderRepository
import com.lansara.arabstickerswtsp.repo.StickerRepository
import com.lansara.arabstickerswtsp.utils.Constants
import com.lansara.arabstickerswtsp.utils.FileProvider
import com.lansara.arabstickerswtsp.utils.SharedPreferenceManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AppContainer(val application: Application) {

    val sharedPreferencesManager by lazy {
        SharedPreferenceManager.with(application)
    }

    val randomRepository by lazy {
        RandomRepository(fileProvider, api)
    }

    val purchaseRepository by lazy {
        PurchaseRepository(billingClient, sharedPreferencesManager)
    }

    /**
     * BODY level logs the full request and response bodies of every call made through
     * okHttpClient.
     */
    private val interceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
    }

    val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(interceptor)
        .build()

    /**
     * The base URL comes from the system property named by Constants.CONTENT_URL_PROPERTY, and
     * falls back to the fixed default when that property is unset.
     */
    val retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty(Constants.CONTENT_URL_PROPERTY) ?: "https://api.stickers-backend.example/v1/")
        .addConverterFactory(GsonConverterFactory.create())
        .client(okHttpClient)
        .build()

    val api by lazy {
        retrofit.create(ApiService::class.java)
    }

    // After any purchase update the main screen is relaunched
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            if (purchases == null)
                // When purchases is null the listener returns before the relaunch below, so the
                // main screen restarts only when a purchase list is delivered.
                return@PurchasesUpdatedListener
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                for (purchase in purchases) {
                    // Only the first product id of each purchase is compared. handlePurchase runs
                    // for any state, but the subscribed flag and the event are set only for
                    // PURCHASED, so a pending purchase leaves the flag unchanged.
                    if (purchase.products[0] == "com.lansara.arabstickerswtsp1") {
                        purchaseRepository.handlePurchase(purchase)
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            sharedPreferencesManager.setSubscribed(true)
                            firebaseAnalyticsHelper.logEventSubscribed()
                        }
                    }
                }
            }
            val intent = Intent(application, MainActivity::class.java)
            // This flag is needed because the activity is started from the Application context,
            // not from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            application.startActivity(intent)
        }

    /**
     * This must stay below purchasesUpdatedListener, because this eager initializer reads it and a
     * listener declared later would still be null here.
     */
    var billingClient: BillingClient =
        BillingClient.newBuilder(application).setListener(purchasesUpdatedListener)
            .enablePendingPurchases().build()

    val adsRepository by lazy {
        AdsRepository()
    }

    val fileProvider by lazy {
        FileProvider(application)
    }

    val sliderRepository by lazy {
        SliderRepository(fileProvider)
    }

    val stickersRepository by lazy {
        StickerRepository(api, fileProvider, sharedPreferencesManager)
    }

    val editorRepository by lazy {
        EditorRepository(fileProvider)
    }

    val firebaseAnalyticsHelper by lazy {
        FirebaseAnalyticsHelper(application)
    }
}
