/*
 * Pops the back stack to the EDITOR_PACK entry for this id, keeping that entry on top.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.navigation.NavHostController

internal class PopBackToEditorPack(
    private val navHostController: NavHostController,
    private val id: String,
) : Function0<Unit> {
    override fun invoke() {
        navHostController.popBackStack(
            route = "EDITOR_PACK?id=$id",
            inclusive = false,
        )
    }
}
