package com.lansara.arabstickerswtsp.ui

import androidx.navigation.NavHostController
import com.lansara.arabstickerswtsp.models.PackPreview

internal class NavigateToEditorPack(
    private val navHostController: NavHostController
) : Function1<PackPreview, Unit> {
    override fun invoke(p1: PackPreview) {
        navHostController.navigate("EDITOR_PACK?id=${p1.identifier}")
    }
}
