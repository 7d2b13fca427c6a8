/*
 * Builds LazyRow content with one SliderItem per slider.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier

import com.lansara.arabstickerswtsp.models.raw.Slider

fun SliderRowContent(
    sliders: SnapshotStateList<Slider>
): LazyListScope.() -> Unit = {
    items(sliders.size) {
        val slider = sliders[it]
        // Each item is 90% of the parent's width; at a 360dp-wide parent that gives 324dp wide and
        // about 107dp high.
        SliderItem(
            modifier = Modifier
                .fillParentMaxWidth(.9f)
                .aspectRatio(ratio = 3.030303f),
            slider = slider
        )
    }
}
