/*
 * Wraps one FirebaseAnalytics instance and sends events with fixed names. Each method builds a
 * fresh Bundle and logs exactly one event.
 */
package com.lansara.arabstickerswtsp.firebase

import android.app.Application
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsHelper(application: Application) {
    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(application)

    fun logEventPack(packName: String) {
        val params = Bundle()

        params.putString("pack", packName)
        firebaseAnalytics.logEvent("add_sticker", params)
    }

    /**
     * This event is sent with an empty Bundle, as are the events from logEventRandomClick and
     * logEventSubscribed.
     */
    fun logEventRandom() {
        val params = Bundle()

        firebaseAnalytics.logEvent("add_random", params)
    }

    fun logEventRandomClick() {
        val params = Bundle()

        firebaseAnalytics.logEvent("random_clicked", params)
    }


    /**
     * Logged under add_no_ads. AppContainer calls it when a matching purchase reaches PURCHASED.
     */
    fun logEventSubscribed() {
        val params = Bundle()

        firebaseAnalytics.logEvent("add_no_ads", params)
    }

    /**
     * The count is sent as the integer parameter num_stickers on the add_my_pack event.
     */
    fun logEventNumberOfStickers(numStickers: Int) {
        val params = Bundle()

        params.putInt("num_stickers", numStickers)
        firebaseAnalytics.logEvent("add_my_pack", params)
    }
}
