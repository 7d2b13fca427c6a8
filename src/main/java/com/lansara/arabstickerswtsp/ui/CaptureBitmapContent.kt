/*
 * Holds a composable lambda and runs it whenever the object is invoked.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.runtime.Composable

internal class CaptureBitmapContent(
    private val content: @Composable () -> Unit,
) {
    @Composable
    operator fun invoke() {
        content()
    }
}
