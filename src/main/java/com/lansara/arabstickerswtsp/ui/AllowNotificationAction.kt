/*
 * Allow button of the notification dialog. It starts the system permission request, hides the
 * dialog through its shared visibility state, then tells the caller the dialog was dismissed.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.runtime.MutableState
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState

@OptIn(ExperimentalPermissionsApi::class)
internal class AllowNotificationAction(
    private val onDismiss: () -> Unit,
    private val isVisible: MutableState<Boolean>,
    private val notificationPermissionState: PermissionState
) : () -> Unit {
    override fun invoke() {
        notificationPermissionState.launchPermissionRequest()
        isVisible.value = false
        onDismiss()
    }
}
