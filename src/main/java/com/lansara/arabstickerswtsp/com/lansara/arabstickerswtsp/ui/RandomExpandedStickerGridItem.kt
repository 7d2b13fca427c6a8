/*
 * Draws one cell of a random-pack sticker grid. Only the cell whose index equals expandedIndex
 * shows its sticker, enlarged by 1.5 and moved down 100 pixels. Every other index gets an empty
 * box of the same 75 dp height.
 */
package com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.lansara.arabstickerswtsp.R
import com.lansara.arabstickerswtsp.models.PackPreview

@ExperimentalGlideComposeApi
internal class RandomExpandedStickerGridItem(
  private val expandedIndex: Int,
  private val packPreview: PackPreview,
) {
  @Composable
  operator fun invoke(
    scope: LazyGridItemScope,
    index: Int,
  ) {
    if(expandedIndex == index) {
      // graphicsLayer scales and shifts only the drawing, so the cell still measures 75 dp and
      // neighbouring cells keep their places.
      val modifier = Modifier
        .fillMaxWidth().height(75.dp)
    .graphicsLayer(
      scaleX = 1.5f,
      scaleY = 1.5f,
      translationY = 100f,
    )

      // index must lie within stickerList, or the get throws.
      GlideImage(model = packPreview.stickerList[index],
        contentDescription = stringResource(R.string.content_image_sticker),
        modifier = modifier)
    }else {
      Box(
        modifier = Modifier
          .fillMaxWidth().height(75.dp)
      )
    }
      }
}
