/*
 * Robolectric UI tests that start the app on a 400 by 800 dp screen and check browsing. They cover
 * a category listing only its own packs, start-intent extras of the types open_category, editor,
 * link and app leading to the right screen or started activity, and a pack showing its sticker
 * grid. The tests drive the app through TestContent's launch helpers and find nodes by text from
 * the test data or from string resources.
 */
package com.lansara.arabstickerswtsp

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lansara.arabstickerswtsp.TestContent.idleUntil
import com.lansara.arabstickerswtsp.TestContent.launchToMainList
import com.lansara.arabstickerswtsp.TestContent.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 2, 5 and 6: a pack's stickers, the start intent's deep links, and a category from the categories screen. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
class BrowseJobsTest {
    /**
     * An empty rule: each test launches the activity itself through TestContent.
     */
    @get:Rule
    val compose = createEmptyComposeRule(TestContent.effectContext)

    @Test
    fun aCategoryShowsOnlyItsOwnPacks() {
        compose.launchToMainList()
        compose.onNodeWithText(TestContent.app.getString(R.string.tab_categories)).performClick()
        compose.waitForText("تحيات")
        compose.onNodeWithText("مضحك").assertExists()
        compose.onNodeWithText("تحيات").performClick()
        compose.waitForText("تحيات 1", substring = true)
        compose.onNodeWithText("تحيات 2").assertExists()
        // assertCountEquals(0) checks the whole semantics tree, so a pack from another category
        // must be absent, not just off screen.
        compose.onAllNodesWithText("ضحك 1").assertCountEquals(0)
    }

    @Test
    fun aCategoryDeepLinkInTheStartIntentOpensThatCategory() {
        // With category_id 2 the app opens that category's list, so a pack from another category
        // must not appear.
        TestContent.launch(mapOf("type" to "open_category", "category_id" to "2"))
        compose.waitForText("حب 1")
        compose.onAllNodesWithText("ضحك 1").assertCountEquals(0)
    }

    @Test
    fun anEditorDeepLinkOpensANewPackOnThatEditorCategory() {
        TestContent.launch(mapOf("type" to "editor", "editor_category_id" to "2"))
        compose.waitForText("عيد مبارك")
        // The editor category named by the deep link must be the selected node, and a template
        // from another category must not be shown.
        compose.onNode(hasText("مناسبات") and isSelected()).assertExists()
        compose.onAllNodesWithText("مرحبا").assertCountEquals(0)
    }

    /**
     * Link and app deep links start a view of the link or store page (the store app's page once one is
     * installed); a category link without its id stays on the main list.
     */
    @Test
    fun linkAndAppDeepLinksStartAViewAndACategoryWithoutIdGoesToTheMainList() {
        // use closes each scenario after its started activity is taken, so the next launch begins
        // fresh.
        fun started(type: String, value: String) = TestContent.launch(mapOf("type" to type, type to value)).use {
            compose.idleUntil { shadowOf(TestContent.app).peekNextStartedActivity() != null }
            shadowOf(TestContent.app).nextStartedActivity
        }
        // For the first app link no store app resolves the market intent, so the view falls back
        // to the web store page; registering a resolver afterwards makes the third start use the
        // market URI.
        val startedViews = mutableListOf(started("link", "https://example.org/news"), started("app", "com.example.other"))
        val storePage = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.other"))
        shadowOf(TestContent.app.packageManager).addResolveInfoForIntent(storePage,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.store"; name = "Store" } })
        startedViews += started("app", "com.example.other")
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_VIEW, Intent.ACTION_VIEW), startedViews.map { it.action })
        assertEquals(listOf("https://example.org/news", "https://play.google.com/store/apps/details?id=com.example.other",
            storePage.dataString), startedViews.map { it.dataString })

        // Passes only if an open_category link without category_id lands on the main list.
        compose.launchToMainList(mapOf("type" to "open_category"))
    }

    @Test
    fun aPackShowsItsStickerGridAndExpandsATappedSticker() {
        compose.launchToMainList()
        compose.onNodeWithText("ضحك 1").performClick()
        compose.waitForText("Add to WhatsApp")
        val sticker = TestContent.app.getString(R.string.content_image_sticker)
        val shown = compose.onAllNodesWithContentDescription(sticker).fetchSemanticsNodes().size
        assertTrue(shown >= 4)
        compose.onAllNodesWithContentDescription(sticker).onFirst().performClick()
        // Tapping a sticker adds one more node with the sticker description, the expanded view.
        compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription(sticker).fetchSemanticsNodes().size == shown + 1 }
    }
}
