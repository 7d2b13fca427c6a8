/*
 * Writes a layout's current bounds into shared Compose state each time it is called with new
 * LayoutCoordinates.
 */
package com.lansara.arabstickerswtsp.ui

import android.os.Build
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.boundsInWindow

internal class EditorBoundsHandler(
    private val composableBounds: MutableState<Rect>,
) : Function1<LayoutCoordinates, Unit> {
    override fun invoke(layoutCoordinates: LayoutCoordinates) {
        // On API 26 (O) and later the bounds are measured against the window; on older versions
        // they are measured against the compose root.
        composableBounds.value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutCoordinates.boundsInWindow()
        } else {
            layoutCoordinates.boundsInRoot()
        }
    }
}
