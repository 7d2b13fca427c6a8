package com.lansara.arabstickerswtsp.ui

internal object MainScreenShowReviewPopUpClosure : (Void?) -> Unit {
    override fun invoke(it: Void?) {

    }
}
