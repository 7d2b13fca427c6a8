/*
 * Dismiss button of the notification dialog: hides it without asking for permission, then notifies
 * the caller.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.runtime.MutableState

internal class DismissNotificationAction(
    private val onDismiss: () -> Unit,
    private val isVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isVisible.value = false
        onDismiss()
    }
}
