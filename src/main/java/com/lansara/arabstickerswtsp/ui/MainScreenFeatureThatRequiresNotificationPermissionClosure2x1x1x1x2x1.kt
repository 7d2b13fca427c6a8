package com.lansara.arabstickerswtsp.ui

import androidx.compose.runtime.MutableState

internal class MainScreenFeatureThatRequiresNotificationPermissionClosure2x1x1x1x2x1(
    private val onDismiss: () -> Unit,
    private val isVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isVisible.value = false
        onDismiss()
    }
}
