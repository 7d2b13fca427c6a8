/*
 * Effect body for the main screen: loads sliders, then stickers, and asks for a review only after
 * an add-pack click.
 */
package com.lansara.arabstickerswtsp.ui

import com.lansara.arabstickerswtsp.viewmodels.MainViewModel
import kotlinx.coroutines.CoroutineScope

fun MainScreenLoadEffect(mainViewModel: MainViewModel): suspend CoroutineScope.() -> Unit = {
    mainViewModel.loadSlider()
    mainViewModel.loadStickers()
    if (userInteract)
        mainViewModel.checkUserReview()
}
