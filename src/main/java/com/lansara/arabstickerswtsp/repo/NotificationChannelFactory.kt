/*
 * Builds a NotificationChannel from an id, name and importance, with a static entry point for Java
 * callers.
 */
package com.lansara.arabstickerswtsp.repo

import android.app.NotificationChannel

object NotificationChannelFactory {
    @JvmStatic
    fun create(id: String, name: CharSequence, importance: Int): NotificationChannel {
        return NotificationChannel(id, name, importance)
    }
}
