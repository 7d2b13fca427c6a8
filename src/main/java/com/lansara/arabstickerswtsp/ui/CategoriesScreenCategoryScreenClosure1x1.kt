package com.lansara.arabstickerswtsp.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavHostController
import com.lansara.arabstickerswtsp.models.raw.Category

// Item content of the category list, one CategoryItem per index
internal class CategoriesScreenCategoryScreenClosure1x1(
    private val categoryList: SnapshotStateList<Category>,
    private val navController: NavHostController
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Int, p3: Composer, p4: Int) {
        // Mark the index as changed or unchanged so recomposition can be skipped
        val dirty = if ((p4 and 0x70) == 0) (if (p3.changed(p2)) 32 else 16) or p4 else p4
        if ((dirty and 0x2d1) xor 0x90 != 0 || !p3.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1942405336, p4, -1,
                    "com.lansara.arabstickerswtsp.ui.CategoryScreen.<anonymous>.<anonymous> (CategoriesScreen.kt:49)"
                )
            }
            CategoryItem(
                categoryList[p2],
                CategoriesScreenCategoryScreenClosure1x1x1(navController),
                p3,
                8
            )
            if (isTraceInProgress()) {
                traceEventEnd()
                return
            }
            return
        }
        p3.skipToGroupEnd()
    }
}
