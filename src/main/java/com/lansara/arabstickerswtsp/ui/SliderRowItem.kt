/*
 * Lazy-list item holding a horizontally scrolling row of all sliders, with 16dp side padding and
 * 8dp between items.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lansara.arabstickerswtsp.models.raw.Slider

internal class SliderRowItem(
    private val sliders: SnapshotStateList<Slider>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The content lambda is remembered per sliders list. Because the list is snapshot state
        // read inside that content, adding or removing sliders still updates the row.
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            content = remember(sliders) { SliderRowContent(sliders) }
        )
    }
}
