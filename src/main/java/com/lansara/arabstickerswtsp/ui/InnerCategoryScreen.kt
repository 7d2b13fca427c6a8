/*
 * Shows the sticker packs of one category in a lazy list below an ad note. When the screen enters
 * composition it asks the view model to load that category's packs, and when it leaves it calls
 * onDisposeCategory. The list is read straight from mainViewModel.filteredCategoryStickerList.
 * Tapping a pack passes it to the view model before navigating to the "STICKER_INNER" route, and
 * the add button is forwarded to the view model.
 */
package com.lansara.arabstickerswtsp.ui

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lansara.arabstickerswtsp.viewmodels.MainViewModel
import kotlinx.coroutines.launch

private const val TAG = "InnerCategoryScreen"

@Composable
fun InnerCategoryScreen(
    mainViewModel: MainViewModel,
    navController: NavController,
    categoryId: Int
) {
    val state = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val categoryStickers = mainViewModel.filteredCategoryStickerList
    // The constant key means this effect is set up once per entry into composition, so onDispose
    // runs only when the screen leaves.
    DisposableEffect(true) {
        onDispose {
            mainViewModel.onDisposeCategory()
        }
    }
    // The constant key keeps the load from rerunning on recomposition; the launched job runs in
    // the screen's remembered scope.
    LaunchedEffect(true) {
        coroutineScope.launch {
            mainViewModel.loadStickersByCategory(categoryId)
        }

    }


    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            AdTextNote()

            LazyColumn(
                state = state,
                contentPadding = PaddingValues(top = 8.dp, bottom = 48.dp),
                reverseLayout = false,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Log.d(TAG, "InnerCategoryScreen: ${categoryStickers.size}")

                // Items are built by index over the current size, reading each pack with
                // categoryStickers[index].
                items(categoryStickers.size) { index ->
                    val pack = categoryStickers[index]
                    StickerPackItem(uiState = pack, onPackClicked = {
                        mainViewModel.onPackClicked(it)
                        navController.navigate("STICKER_INNER")
                    }, onAddPackClicked = {
                        mainViewModel.onAddStickerButtonClicked(it)
                    })
                }

            }

        }

    }


}
