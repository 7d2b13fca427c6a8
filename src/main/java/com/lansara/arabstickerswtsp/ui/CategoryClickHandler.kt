/*
 * Serves as the click callback for category cards, navigating to the inner screen for the clicked
 * category.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.navigation.NavHostController
import com.lansara.arabstickerswtsp.models.raw.Category

/**
 * on category clicked
 */
internal class CategoryClickHandler(private val navController: NavHostController) : (Category) -> Unit {
    override fun invoke(category: Category) {
        // For id 7 the route is CATEGORY_INNER/7.
        val route = "CATEGORY_INNER" + "/" + category.id
        navController.navigate(route)
    }
}
