/*
 * Shows the sticker pack held in the view model's currentlyViewingPack state: a notice line, a
 * thumbnail grid, an optional full-sticker overlay and a bottom action area for adding the pack to
 * WhatsApp. Nothing is drawn while that state is null. One remembered index, shared by both grids,
 * decides whether the overlay shows; -1 means closed. The action area picks what to show from the
 * pack's sticker state, and a tap hands the whole pack state back to the view model.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lansara.arabstickerswtsp.R
import com.lansara.arabstickerswtsp.ui.theme.semi_transparent_popup
import com.lansara.arabstickerswtsp.ui.theme.whatsapp_green
import com.lansara.arabstickerswtsp.viewmodels.MainViewModel
import com.lansara.arabstickerswtsp.viewmodels.StickerUiState
import com.lansara.arabstickerswtsp.viewmodels.UiState

private const val TAG = "PackDetailsScreen"

@Composable
fun PackDetailsScreen(mainViewModel: MainViewModel, navController: NavController) {
    // Created here and passed to both grids as a MutableState<Int>, so a change made by either
    // grid's items or by the overlay recomposes this screen and opens or closes the overlay.
    val currentExpandedImage =
        remember {
            mutableIntStateOf(-1)
        }//index of the currently expanded image, or -1 if none

    // Kept as the state object rather than its value, so each read below sees the latest pack and
    // recomposes when it changes.
    val uiState = mainViewModel.currentlyViewingPack

    if (uiState.value != null) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            )
            {
                AdInnerNote()

                Box(
                    contentAlignment = Alignment.TopStart,
                )
                {
                    // The overlay is placed after the grid in the same Box, so it draws on top of
                    // the thumbnails instead of beside them.
                    StickerGrid(uiState = uiState.value!!, expanded = currentExpandedImage)
                    if (currentExpandedImage.intValue != -1) {
                        StickerGridExpanded(
                            uiState = uiState.value!!,
                            expanded = currentExpandedImage
                        )
                    }
                }
            }

            // Aligned in the outer Box rather than added to the Column, so it stays pinned to the
            // bottom over the grid instead of scrolling below it.
            AddToWhatsappButton(
                modifier = Modifier.align(Alignment.BottomCenter),
                uiState = uiState.value!!,
                onAddStickerButtonClicked = {
                    mainViewModel.onAddStickerButtonClicked(it)
                })
        }
    }
}


@Composable
fun AddToWhatsappButton(
    modifier: Modifier,
    uiState: UiState,
    onAddStickerButtonClicked: (UiState) -> Unit,
) {
    val downloadState = uiState.stickerUiState

    Box(
        modifier = modifier.padding(16.dp),
        contentAlignment = Alignment.TopStart
    )
    {
        // Each state is checked with its own if, so a state that matches none of these four shows
        // nothing in this area.
        if (downloadState.value is StickerUiState.Idle) {
            Button(
                onClick = { onAddStickerButtonClicked(uiState) },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = whatsapp_green,
                )
            )
            {
                Text("Add to WhatsApp")
            }
        }

        if (downloadState.value is StickerUiState.Loading) {
            CircularProgressIndicator()
        }

        if (downloadState.value is StickerUiState.AlreadyAdded) {
            // Shows only a fixed string, with no button, so nothing can be started again from this
            // state.
            Text(text = stringResource(R.string.content_image_check))
        }

        if (downloadState.value is StickerUiState.Downloading) {
            //display download progress bar
            val progress = (downloadState.value as StickerUiState.Downloading).progress
            // The cast is done only after the type check above, and the progress value goes
            // straight to the determinate indicator.
            CircularProgressIndicator(progress = progress)
        }
    }
}

@Composable
fun StickerGridExpanded(uiState: UiState, expanded: MutableState<Int>) {
    val listImages = uiState.packPreview.stickerList
    // Tapping anywhere on the overlay resets the index to -1, which drops the overlay on the next
    // recomposition.
    val modifier = Modifier
        .background(semi_transparent_popup)
        .fillMaxHeight()
        .clickable { expanded.value = -1 }
    // The adaptive columns fit as many 75 dp cells as the width allows. For example, a 328 dp wide
    // grid gets 4 columns, because 4×75 + 3×8 = 324 fits but 5×75 + 4×8 = 407 does not.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = 75.dp),
        modifier = modifier,
        contentPadding = PaddingValues(
            horizontal = 0.dp,
            vertical = 8.dp
        ),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    )
    {
        // Uses the full sticker list, unlike the thumbnail grid. The item builder is called with
        // the grid item scope and the index for each position.
        items(listImages.size, itemContent = { PackExpandedStickerGridItem(expanded, listImages)(this, it) })

    }
}

@Composable
fun StickerGrid(uiState: UiState, expanded: MutableState<Int>) {
    val listThumbs = uiState.packPreview.thumbList

    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = 75.dp),
        contentPadding = PaddingValues(
            horizontal = 0.dp,
            vertical = 8.dp
        ),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    )
    {
        // One cell per thumbnail. Each cell gets the shared index state so its item can change the
        // overlay.
        items(listThumbs.size, itemContent = { PackStickerGridItem(expanded, listThumbs)(this, it) })
    }
}

@Composable
fun AdInnerNote() {
    val text = stringResource(R.string.ad_notice_inner)
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(PaddingValues(8.dp, 8.dp, 8.dp, 0.dp)),
        textAlign = TextAlign.Center,
    )
}
