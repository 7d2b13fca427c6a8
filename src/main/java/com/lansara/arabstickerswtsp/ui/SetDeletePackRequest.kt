/*
 * Callable that stores the given pack as the delete request in Compose state.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.runtime.MutableState
import com.lansara.arabstickerswtsp.models.PackPreview

internal class SetDeletePackRequest(
    private val deletePackRequest: MutableState<PackPreview?>
) : (PackPreview) -> Unit {
    override fun invoke(pack: PackPreview) {
        // Replaces any earlier request; readers of this state recompose.
        deletePackRequest.value = pack
    }
}
