/*
 * Defines the app's Material 3 theme: a few named colours, fixed dark and light schemes and a type
 * scale, which StickerAppsTheme combines by choosing a colour scheme from the platform version and
 * the dark-mode flag, then wrapping the content in MaterialTheme.
 */
package com.lansara.arabstickerswtsp.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.TextUnit

val whatsapp_green = Color(0xFF25D366)
val semi_transparent_popup = Color(0xCC000000)
val md_theme_dark_background = Color(0xFF1A1C1E)

/**
 * Only primary and background are set; every other colour role keeps the Material dark defaults.
 */
private val DarkColors = darkColorScheme(primary = whatsapp_green, background = md_theme_dark_background)
private val LightColors = lightColorScheme(primary = Color(0xFF006D3B))

/** Material's type scale, but titleMedium (the sticker text, drawn up to 200sp) keeps its font's own line height. */
private val AppTypography = Typography().run { copy(titleMedium = titleMedium.copy(lineHeight = TextUnit.Unspecified)) }

/** The app's theme; found by name by ProvideDynamicTheme. Dynamic colours from Android 12 on. */
@Composable
fun StickerAppsTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    // Dynamic colours need Android 12 (S). Below it, or when dynamicColor is false, the fixed
    // schemes are used; for example, darkTheme true on Android 11 gives DarkColors.
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
            if (darkTheme) dynamicDarkColorScheme(LocalContext.current) else dynamicLightColorScheme(LocalContext.current)
        darkTheme -> DarkColors
        else -> LightColors
    }
    MaterialTheme(colorScheme = colorScheme, typography = AppTypography, content = content)
}
