package com.lansara.arabstickerswtsp.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavHostController
import com.lansara.arabstickerswtsp.models.PackPreview

// Item content of the user's pack list, one EditorPackItem per index
internal class EditorMyPacksScreenEditorMyPacksScreenClosure3x2x1(
    private val packs: SnapshotStateList<PackPreview>,
    private val deletePackRequest: MutableState<PackPreview?>,
    private val navHostController: NavHostController
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Int, p3: Composer, p4: Int) {
        // Mark the index as changed or unchanged so recomposition can be skipped
        val dirty = if ((p4 and 0x70) == 0) (if (p3.changed(p2)) 32 else 16) or p4 else p4
        if ((dirty and 0x2d1) xor 0x90 != 0 || !p3.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1741916218, p4, -1,
                    "com.lansara.arabstickerswtsp.ui.EditorMyPacksScreen.<anonymous>.<anonymous>.<anonymous> (EditorMyPacksScreen.kt:77)"
                )
            }
            val obj = packs.get(p2)
            p3.startReplaceableGroup(1157296644)
            sourceInformation(p3, "CC(remember)P(1):Composables.kt#9igjgp")
            val changed = p3.changed(deletePackRequest)
            var rememberedValue = p3.rememberedValue()
            if (changed || rememberedValue == Composer.Empty) {
                rememberedValue = SetDeletePackRequest(
                    deletePackRequest = deletePackRequest
                )
                p3.updateRememberedValue(rememberedValue)
            }
            p3.endReplaceableGroup()
            EditorPackItem(
                obj,
                rememberedValue as Function1<PackPreview, Unit>,
                NavigateToEditorPack(
                    navHostController = navHostController
                ),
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
