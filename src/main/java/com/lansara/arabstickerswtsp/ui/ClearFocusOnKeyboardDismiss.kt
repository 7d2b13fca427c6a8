/*
 * A Modifier helper that clears focus when the soft keyboard closes. It only does so if the
 * keyboard opened after the field gained focus.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.platform.LocalFocusManager

// A focused field loses its focus when the keyboard is closed, so the cursor does not stay behind.
@OptIn(ExperimentalLayoutApi::class)
fun clearFocusOnKeyboardDismiss(modifier: Modifier): Modifier = modifier.composed {
    var isFocused by remember { mutableStateOf(false) }
    // Reset on each gain of focus, so a keyboard that was already hidden at focus time does not
    // clear focus at once.
    var keyboardAppearedSinceLastFocused by remember { mutableStateOf(false) }
    if (isFocused) {
        val imeIsVisible = WindowInsets.isImeVisible
        val focusManager = LocalFocusManager.current
        // Keyed on visibility, so the effect reruns on each change. Focus is cleared only when
        // visible turns to hidden after an opening.
        LaunchedEffect(imeIsVisible) {
            if (imeIsVisible) {
                keyboardAppearedSinceLastFocused = true
            } else if (keyboardAppearedSinceLastFocused) {
                focusManager.clearFocus()
            }
        }
    }
    onFocusEvent {
        if (isFocused != it.isFocused) {
            isFocused = it.isFocused
            // Starting a new focus period forgets any earlier keyboard opening.
            if (isFocused) keyboardAppearedSinceLastFocused = false
        }
    }
}
