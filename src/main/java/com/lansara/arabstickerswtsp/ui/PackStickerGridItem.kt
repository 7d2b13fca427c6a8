/*
 * Grid cell that shows one sticker by index through Glide, at full width and 75dp high. A click
 * stores its index in expanded; PackExpandedStickerGridItem draws only the cell whose index equals
 * such a value.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.lansara.arabstickerswtsp.R

internal class PackStickerGridItem(
    private val expanded: MutableState<Int>,
    private val stickers: List<String>,
) {
    /**
     * The model is the list's string at that index, which Glide loads; the index must be within
     * stickers.
     */
    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Clicking a sticker marks it as the expanded one
        GlideImage(
            model = stickers[index],
            contentDescription = stringResource(R.string.content_image_sticker),
            modifier = Modifier
                .fillMaxWidth()
                .height(75.dp)
                .clickable { expanded.value = index },
        )
    }
}
