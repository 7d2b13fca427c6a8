/*
 * Grid cell that draws only the sticker whose index equals the expanded value; PackStickerGridItem
 * stores such a value on click. Every cell keeps a 75dp height whether drawn or not, so positions
 * match a grid of full cells.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.lansara.arabstickerswtsp.R

internal class PackExpandedStickerGridItem(
    private val expanded: MutableState<Int>,
    private val stickers: List<String>,
) {
    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Only the expanded sticker is drawn, enlarged and shifted down; other cells are empty placeholders
        if (expanded.value == index) {
            // Scaled 1.5 times about its center and moved 100 px down. graphicsLayer changes only
            // the drawing, so the cell still takes 75dp in the layout.
            GlideImage(
                model = stickers[index],
                contentDescription = stringResource(R.string.content_image_sticker),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(75.dp)
                    .graphicsLayer(scaleX = 1.5f, scaleY = 1.5f, translationY = 100.0f),
            )
        } else {
            // An index that no cell has, such as -1, leaves every cell empty.
            Box(Modifier.fillMaxWidth().height(75.dp))
        }
    }
}
