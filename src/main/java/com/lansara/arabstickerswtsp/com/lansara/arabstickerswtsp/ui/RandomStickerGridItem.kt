/*
 * Draws one clickable sticker cell of a random-pack grid. Glide loads stickers[index] into a
 * full-width 75 dp box, and a tap reports the index to onStickerClicked.
 */
package com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.lansara.arabstickerswtsp.R

@ExperimentalGlideComposeApi
internal class RandomStickerGridItem(
  private val onStickerClicked: (Int) -> Unit,
  private val stickers: List<String>,
) {
  @Composable
  operator fun invoke(
    scope: LazyGridItemScope,
    index: Int,
  ) {
    val modifier = Modifier.fillMaxWidth().height(75.dp)

    // Remembered per callback and index, so the click lambda keeps its identity across
    // recompositions for the same cell.
    val onClicked = remember(onStickerClicked,index) {
      {
              onStickerClicked(index)
      }
    }

    // index must lie within stickers, or the get throws.
    GlideImage(model = stickers[index],
      contentDescription = stringResource(R.string.content_image_sticker),
      modifier = modifier.clickable(
        enabled = true,
        onClick =  onClicked,
      ))
  }
}
