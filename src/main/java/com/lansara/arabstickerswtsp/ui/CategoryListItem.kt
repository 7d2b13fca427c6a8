/*
 * Renders the category at the given index of a lazy list, with a click handler built from the nav
 * controller.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController
import com.lansara.arabstickerswtsp.models.raw.Category

// Item content of the category list, one CategoryItem per index
internal class CategoryListItem(
    private val categoryList: SnapshotStateList<Category>,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // A new CategoryClickHandler is built on each recomposition; the index must be within
        // categoryList.
        CategoryItem(
            categoryList[index],
            CategoryClickHandler(navController)
        )
    }
}
