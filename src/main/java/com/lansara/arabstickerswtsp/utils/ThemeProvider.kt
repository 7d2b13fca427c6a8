/*
 * Wraps content in the app theme by finding that theme's composable through reflection and calling
 * it with this composition's composer.
 */
package com.lansara.arabstickerswtsp.utils

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

private const val TAG = "ThemeProvider"

@Composable
fun ProvideDynamicTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    // The app theme is looked up by name and called with this composition's composer
    val clazz = Class.forName("com.lansara.arabstickerswtsp.ui.theme.ThemeKt")
    // This takes the first public method with that name, so overloads are not told apart.
    val method = clazz.methods.firstOrNull { it.name == "StickerAppsTheme" }

    // If the method is not found, nothing is composed at all, not even content.
    if (method != null) {
        method.isAccessible = true
        method.invoke(
            null,
            darkTheme,
            dynamicColor,
            content,
            currentComposer,
            0,
            0
        )
    }
}
