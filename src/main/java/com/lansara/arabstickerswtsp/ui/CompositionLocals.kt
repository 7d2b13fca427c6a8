package com.lansara.arabstickerswtsp.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.staticCompositionLocalOf

/** The main list's scroll state, kept by MainActivity across the screens. */
val LocalListProvider = staticCompositionLocalOf { LazyListState() }
