/*
 * Robolectric UI tests with native graphics for the user's own packs and the editor. Helpers open
 * a new pack through My packs, store a pack through the repository before launch, count delete or
 * edit nodes to wait for listed packs or filled slots, and make a sticker from a template. The
 * tests cover the empty list, deleting a pack, deleting a slot and leaving without adding, and
 * making three stickers and adding the pack through the editor content provider.
 */
package com.lansara.arabstickerswtsp

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lansara.arabstickerswtsp.TestContent.idleUntil
import com.lansara.arabstickerswtsp.TestContent.launchToMainList
import com.lansara.arabstickerswtsp.TestContent.waitForStartedForResult
import com.lansara.arabstickerswtsp.TestContent.waitForText
import com.lansara.arabstickerswtsp.models.editor.EditorObject
import com.lansara.arabstickerswtsp.models.editor.EditorPack
import com.lansara.arabstickerswtsp.provider.EditorStickerContentProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Jobs 8 and 9: the user's packs, and a new pack made in the editor and added to WhatsApp. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
class EditorJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule(TestContent.effectContext)

    private val app get() = TestContent.app

    /**
     * Returns the scenario from launchToMainList, so a test can later read the activity it
     * started.
     */
    private fun openNewPack() = compose.launchToMainList().also {
        compose.onNodeWithText(app.getString(R.string.tab_my_packs)).performClick()
        compose.waitForText(app.getString(R.string.no_my_packs))
        compose.onNodeWithText(app.getString(R.string.create_new_pack)).performClick()
        compose.waitForText(app.getString(R.string.add_to_whatsapp))
    }

    /** Stores [pack] as the user's own, starts the app and opens My packs, where it is the one listed. */
    private fun openMyPacksWith(pack: EditorPack) {
        // Stored before the app starts, so the pack already exists when My packs loads.
        runBlocking { app.container.editorRepository.addOrModifyPack(pack) }
        compose.launchToMainList()
        compose.onNodeWithText(app.getString(R.string.tab_my_packs)).performClick()
        waitForListedPacks(1)
    }

    /**
     * Counts nodes with the delete description as listed packs, within 20 seconds.
     */
    private fun waitForListedPacks(count: Int) = compose.waitUntil(20_000) {
        compose.onAllNodesWithContentDescription(app.getString(R.string.content_description_delete)).fetchSemanticsNodes().size == count
    }

    /**
     * Counts nodes with the edit description as filled slots.
     */
    private fun waitForFilledSlots(count: Int) = compose.waitUntil(20_000) {
        compose.onAllNodesWithContentDescription(app.getString(R.string.content_editor_edit)).fetchSemanticsNodes().size == count
    }

    /**
     * Makes a sticker from template [filledSlots] of the first editor category and saves it into the
     * first empty slot. On the editor, the template's text keeps each line at least as high as its font.
     */
    private fun makeStickerInto(filledSlots: Int) {
        compose.onAllNodesWithContentDescription(app.getString(R.string.add_empty_sticker)).onFirst().performClick()
        compose.waitForText(app.getString(R.string.edit))
        // The filledSlots-th edit button picks the template, so slots 0, 1 and 2 use the first
        // three templates, whose texts match the list below.
        compose.onAllNodesWithText(app.getString(R.string.edit))[filledSlots].performClick()
        // Retries assertIsEnabled until it passes, because Save is not enabled at once.
        compose.waitUntil(20_000) {
            runCatching { compose.onNodeWithText(app.getString(R.string.save)).assertIsEnabled() }.isSuccess
        }
        val layouts = mutableListOf<TextLayoutResult>()
        compose.onNodeWithText(listOf("مرحبا", "صباح الخير", "هههه")[filledSlots])
            .performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
        val layout = layouts.single()
        val fontSize = with(layout.layoutInput.density) { layout.layoutInput.style.fontSize.toPx() }
        // The first line must be at least as high as the font size in pixels; for example, 40 px
        // text needs a line of 40 px or more.
        assertTrue(layout.getLineBottom(0) - layout.getLineTop(0) >= fontSize)
        compose.onNodeWithText(app.getString(R.string.save)).performClick()
        waitForFilledSlots(filledSlots + 1)
    }

    @Test
    fun noOwnPacksShowsTheEmptyTextAndANewPackOpensTheEditor() {
        openNewPack()
        compose.onAllNodesWithContentDescription(app.getString(R.string.add_empty_sticker)).onFirst().assertExists()
    }

    @Test
    fun anOwnPackIsListedAndDeletedAfterConfirmation() {
        // An empty new pack is enough for listing and deletion.
        val pack = app.container.editorRepository.initEditorPack()
        openMyPacksWith(pack)
        compose.onNodeWithContentDescription(app.getString(R.string.content_description_delete)).performClick()
        compose.onNodeWithText(app.getString(R.string.confirm)).performClick()
        compose.waitForText(app.getString(R.string.no_my_packs))
        // After the confirmed delete, the repository no longer returns the pack.
        assertNull(app.container.editorRepository.getEditorPackById(pack.identifier))
    }

    /**
     * A sticker made from a template without text opens in the editor. Leaving without adding keeps the
     * stored pack whole: the provider still serves each of its stickers.
     */
    @Test
    fun aSlotIsDeletedAfterConfirmationAndLeavingAskedOnceChanged() {
        val pack = app.container.editorRepository.initEditorPack()
        // Fills the first three slots with stub images; the third slot's object has null text,
        // making it the template without text.
        pack.mEditorSlots.take(3).forEachIndexed { index, slot ->
            val file = app.container.fileProvider.provideEditorSticker(pack.identifier, index)
            file.writeBytes(File("stubs/content/images/sticker_${index + 1}.png").readBytes())
            slot.fileName = file.absolutePath
            slot.editorObject = EditorObject(if (index < 2) "مرحبا" else null)
        }
        openMyPacksWith(pack)
        compose.onAllNodesWithContentDescription(app.getString(R.string.content_image_sticker)).onFirst().performClick()
        waitForFilledSlots(3)
        // Opens the third filled slot, the one with null text, in the editor, then backs out
        // without saving.
        compose.onAllNodesWithContentDescription(app.getString(R.string.content_editor_edit))[2].performClick()
        compose.waitForText(app.getString(R.string.save))
        Espresso.pressBack()
        waitForFilledSlots(3)
        compose.onAllNodesWithContentDescription(app.getString(R.string.content_editor_delete)).onFirst().performClick()
        compose.onNodeWithText(app.getString(R.string.confirm)).performClick()
        // The slot is cleared only in memory; the stored pack still has three files.
        waitForFilledSlots(2)

        // Leaving after a change must ask for confirmation.
        Espresso.pressBackUnconditionally()
        compose.waitForText(app.getString(R.string.exit_confirm))
        compose.onNodeWithText(app.getString(R.string.confirm)).performClick()
        waitForListedPacks(1)
        // After leaving without adding, the provider still lists three stickers for the stored
        // pack and serves each file.
        val files = TestContent.stickerFiles(EditorStickerContentProvider.AUTHORITY, pack.identifier)
        assertEquals(3, files.size)
        files.forEach { TestContent.servedBytes(EditorStickerContentProvider.AUTHORITY, pack.identifier, it) }
    }

    @Test
    fun stickersMadeFromTemplatesFillSlotsAndThePackIsAddedThroughTheEditorProvider() {
        val scenario = openNewPack()
        compose.onNodeWithText(app.getString(R.string.add_to_whatsapp)).performClick()
        // With no stickers, the add button shows the not-enough-stickers toast instead of starting
        // WhatsApp.
        compose.idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.not_enough_stickers) }

        repeat(3) { makeStickerInto(filledSlots = it) }

        compose.onNodeWithText(app.getString(R.string.add_to_whatsapp)).performClick()
        // Waits until the activity starts an intent for result; the add intent comes wrapped in a
        // chooser, as its EXTRA_INTENT.
        val activity = compose.waitForStartedForResult(scenario)
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        @Suppress("DEPRECATION")
        val intent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(EditorStickerContentProvider.AUTHORITY, intent.getStringExtra("sticker_pack_authority"))
        val id = intent.getStringExtra("sticker_pack_id")!!
        // The analytics helper must have logged only the add_my_pack event.
        assertEquals(listOf("add_my_pack"), TestContent.loggedEvents())

        val files = TestContent.stickerFiles(EditorStickerContentProvider.AUTHORITY, id)
        assertEquals(3, files.size)
        val served = TestContent.servedBytes(EditorStickerContentProvider.AUTHORITY, id, files[0])
        // The served bytes of the first sticker must equal the file saved for slot 0.
        assertArrayEquals(app.container.fileProvider.provideEditorSticker(id, 0).readBytes(), served)
    }
}
