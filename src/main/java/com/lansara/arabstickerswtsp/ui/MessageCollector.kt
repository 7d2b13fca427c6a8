/*
 * Maps each emitted message to its localized string from the activity's resources and shows it as
 * a long toast. Only four message values have text of their own.
 */
package com.lansara.arabstickerswtsp.ui

import android.app.Activity
import android.widget.Toast

import com.lansara.arabstickerswtsp.R
import com.lansara.arabstickerswtsp.viewmodels.Messages

import kotlinx.coroutines.flow.FlowCollector

internal class MessageCollector(
    private val activity: Activity,
) : FlowCollector<Messages> {
    override suspend fun emit(message: Messages) {
        // The else branch gives null for any Messages value not listed here, so toastText is
        // nullable when it reaches the toast.
        val toastText = when (message) {
            Messages.NOT_ENOUGH_STICKERS -> activity.getString(R.string.not_enough_stickers)
            Messages.NOT_REWARDED -> activity.getString(R.string.not_rewarded)
            Messages.DOWNLOADING -> activity.getString(R.string.already_downloading)
            Messages.NO_INTERNET -> activity.getString(R.string.no_internet)
            else -> null
        }
        Toast.makeText(activity, toastText, Toast.LENGTH_LONG).show()
    }
}
