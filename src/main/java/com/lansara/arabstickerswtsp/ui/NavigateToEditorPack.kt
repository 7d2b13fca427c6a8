/*
 * Callable that navigates to the pack editor screen for a given pack.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.navigation.NavHostController
import com.lansara.arabstickerswtsp.models.PackPreview

internal class NavigateToEditorPack(
    private val navHostController: NavHostController
) : Function1<PackPreview, Unit> {
    override fun invoke(pack: PackPreview) {
        // Passes the pack identifier as the id query argument of the route.
        navHostController.navigate("EDITOR_PACK?id=${pack.identifier}")
    }
}
