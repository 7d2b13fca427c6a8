/*
 * Click handler that passes its bound pack preview to the delete callback.
 */
package com.lansara.arabstickerswtsp.ui

import com.lansara.arabstickerswtsp.models.PackPreview

internal class DeletePackAction(
    private val onDeleteClick: (PackPreview) -> Unit,
    private val packPreview: PackPreview
) : () -> Unit {
    override fun invoke() {
        onDeleteClick(packPreview)
    }
}
