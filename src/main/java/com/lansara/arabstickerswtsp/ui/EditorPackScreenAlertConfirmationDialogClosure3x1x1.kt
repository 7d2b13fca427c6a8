package com.lansara.arabstickerswtsp.ui

import androidx.compose.runtime.MutableState

internal class EditorPackScreenAlertConfirmationDialogClosure3x1x1(
    private val visible: MutableState<Boolean>,
    private val onCancel: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        visible.value = false
        onCancel?.let { it() }
    }
}
