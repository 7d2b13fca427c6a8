/*
 * For as long as the effect runs, collects the editor's rewarded ad flow and passes each value to
 * a RewardedAdCollector built with the activity and the view model.
 */
package com.lansara.arabstickerswtsp.ui

import android.app.Activity

import com.lansara.arabstickerswtsp.viewmodels.EditorViewModel

import kotlinx.coroutines.CoroutineScope

internal class EditorRewardedAdEffect(
    private val editorViewModel: EditorViewModel,
    private val activity: Activity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        editorViewModel.rewardedAdFlow.collect(RewardedAdCollector(activity, editorViewModel))
    }
}
