/*
 * Wraps the editor view model as a one-Boolean function that passes the rewarded flag unchanged to
 * onAdRewarded.
 */
package com.lansara.arabstickerswtsp.ui

import com.lansara.arabstickerswtsp.viewmodels.EditorViewModel

internal class RewardedAdRewardCallback(
    private val editorViewModel: EditorViewModel,
) : (Boolean) -> Unit {
    override fun invoke(rewarded: Boolean) {
        editorViewModel.onAdRewarded(rewarded)
    }
}
