package com.lansara.arabstickerswtsp.repo

import android.app.NotificationChannel

object EditorRepositoryExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun create(id: String, name: CharSequence, importance: Int): NotificationChannel {
        return NotificationChannel(id, name, importance)
    }
}
