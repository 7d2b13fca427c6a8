/*
 * Shows one randomly chosen sticker pack, switching between a loading spinner and the pack preview
 * according to the view model's uiState. While a pack is shown, it collects the view model's
 * interstitial ad flow with a collector bound to the current Activity and then calls onLaunched.
 * Sticker taps are held in local state that overlays an expanded grid on the thumbnails. The dice
 * button asks the view model for another pack, and the add button forwards to MainViewModel.
 */
package com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.ui

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.lansara.arabstickerswtsp.R
import com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.viewmodels.RandomUiState
import com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.viewmodels.RandomViewModel
import com.lansara.arabstickerswtsp.models.PackPreview
import com.lansara.arabstickerswtsp.ui.AddToWhatsappButton
import com.lansara.arabstickerswtsp.ui.AdInnerNote
import com.lansara.arabstickerswtsp.ui.theme.semi_transparent_popup
import com.lansara.arabstickerswtsp.viewmodels.MainViewModel
import com.lansara.arabstickerswtsp.viewmodels.UiState

@Composable
fun RandomScreen(
    model: RandomViewModel = viewModel(factory = RandomViewModel.factory),
    mainViewModel: MainViewModel,
    navHostController: NavHostController
) {
    val uiState by model.uiState
    // The cast throws if the composition's context is not an Activity, so this screen must be
    // hosted directly by one.
    val activity: Activity = LocalContext.current as Activity
    // The two checks are independent, so any other uiState renders nothing here.
    if(uiState is RandomUiState.Loading) {
        LoadingRandomPack()
    }
    if(uiState is RandomUiState.Random) {
        // one collector while the pack is shown, started before the launch that may emit an ad
        LaunchedEffect(model) {
            model.interstitialAdFlow.collect(RandomInterstitialAdCollector(activity, model))
        }
        // The constant key runs onLaunched once each time the Random branch enters composition.
        // Loading followed by Random again triggers it a second time.
        LaunchedEffect(true){
            model.onLaunched()
        }
        RandomPack(model) { mainViewModel.onAddStickerButtonClicked(it) }
    }
}

@Composable
fun RandomPack(viewmodel: RandomViewModel, onStickerClicked: (UiState) -> Unit) {
    // Assumes the caller only composes this while uiState is Random; any other state makes the
    // cast throw.
    val state = viewmodel.uiState.value as RandomUiState.Random
    // -1 means no sticker is expanded. Plain remember keeps the value only while this composable
    // stays in composition.
    val tappedSticker = remember {
        mutableIntStateOf(-1)
    }

    Column(modifier = Modifier
        .fillMaxSize()
        .padding(16.dp)) {
        AdInnerNote()
        Box(modifier = Modifier.fillMaxSize())
        {
            // The thumbnail grid reports the tapped index here, which switches the overlay on.
            StickerGrid(state.state.packPreview) { tappedSticker.intValue = it }
            if (tappedSticker.intValue != -1) {
                // Declared after the grid inside the Box, so it draws on top; its click handler
                // resets the index to -1 and hides it.
                StickerGridExpanded(state.state.packPreview, tappedSticker.intValue) {tappedSticker.intValue = -1}
            }
            // Declared last and aligned to the Box bottom, so the buttons stay above both grids.
            Row(Modifier
                .fillMaxWidth()
                .align(Alignment.BottomStart), verticalAlignment = Alignment.CenterVertically) {
                // Padding comes after size and before background, so a 56dp slot holds a 24dp
                // circle (56 - 2 * 16).
                IconButton(onClick = { viewmodel.onRandomClicked() },
                    modifier = Modifier
                        .size(56.dp)
                        .padding(16.dp)
                        .background(Color.LightGray, CircleShape),
                    content = RandomScreenIcons.dice)
                // weight(1f) gives this button all the row width left after the 56dp dice slot.
                AddToWhatsappButton(modifier = Modifier.weight(1f), state.state) { onStickerClicked(it) }
            }
        }
    }
}

@Composable
fun StickerGrid(packPreview: PackPreview, onStickerClicked: (Int) -> Unit) {
    val thumbList = packPreview.thumbList
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = 75.dp),
        contentPadding = PaddingValues(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {

        // RandomStickerGridItem returns an item function that is invoked with the grid item scope
        // and index.
        items(
            thumbList.size,
            itemContent = { RandomStickerGridItem(onStickerClicked, thumbList)(this, it) }
        )
    }
}

@Composable
fun StickerGridExpanded(packPreview: PackPreview, expandedIndex: Int, onClicked: () -> Unit) {
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = 75.dp),
        modifier = Modifier
            .background(semi_transparent_popup).fillMaxHeight()
            .clickable(onClick = onClicked),
        contentPadding = PaddingValues(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Counts from stickerList rather than thumbList, and every item receives the same
        // expandedIndex.
        items(
            packPreview.stickerList.size,
            itemContent = { RandomExpandedStickerGridItem(expandedIndex, packPreview)(this, it) }
        )
    }
}

@Composable
fun LoadingRandomPack(){
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally) {
        CircularProgressIndicator()
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = stringResource(R.string.preparing_pack), modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp), textAlign = TextAlign.Center)
    }

}
