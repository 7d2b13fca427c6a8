/*
 * Robolectric tests that start MainActivity themselves through TestContent, which first points the
 * app at the local content server. They then drive the Compose screen through a rule that launches
 * nothing. They cover the start from splash to list, a failed fetch and its retry, and the exit
 * dialog on back. They also cover adding a pack: the intent handed to WhatsApp, the logged event,
 * the provider's rows and bytes, and the check mark after WhatsApp answers OK.
 */
package com.lansara.arabstickerswtsp

import android.app.Activity
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lansara.arabstickerswtsp.TestContent.addFirstPack
import com.lansara.arabstickerswtsp.TestContent.launchToMainList
import com.lansara.arabstickerswtsp.TestContent.waitForText
import com.lansara.arabstickerswtsp.provider.MainStickerContentProvider
import com.lansara.arabstickerswtsp.utils.Constants
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 1, 3, 4 and 13: start, the main list and adding one of its packs to WhatsApp. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
class MainJobsTest {
    /**
     * An empty rule finds whichever activity the test launched, and its effects run on
     * Dispatchers.Main.
     */
    @get:Rule
    val compose = createEmptyComposeRule(TestContent.effectContext)

    private val app get() = TestContent.app

    @Test
    fun startGoesThroughSplashToTheMainListOfTheServedPacks() {
        TestContent.launch()
        compose.waitForText("ضحك 1")
        // With substring = true, the check passes when a node's text merely contains the name.
        listOf("ضحك 2", "حب 1", "تحيات 1", app.getString(R.string.animated_stickers)).forEach {
            compose.onNodeWithText(it, substring = true).assertExists()
        }
    }

    @Test
    fun serverDownShowsNoInternetAndRetryFetchesAgain() {
        // The launch happens while the server is stopped, so the first fetch fails. The server
        // restarts on the same port, so the URL set by launch still reaches it when Retry is
        // tapped.
        TestContent.whileServerDown {
            TestContent.launch()
            compose.waitForText(app.getString(R.string.no_internet))
        }
        compose.onNodeWithText(app.getString(R.string.retry)).performClick()
        compose.waitForText("ضحك 1")
    }

    @Test
    fun backOnTheMainScreenAsksAnUnpaidUserBeforeLeaving() {
        compose.launchToMainList()
        // Unlike pressBack, this does not throw if the press would leave the app.
        Espresso.pressBackUnconditionally()
        compose.waitForText(app.getString(R.string.exit_app_confirm))
    }

    @Test
    fun addingAPackDownloadsItStartsWhatsappAndTheProviderServesIt() {
        // A first add is cancelled and its scenario closed; the checks below concern a second add
        // of the same pack in a fresh launch.
        compose.launchToMainList().use { cancelled ->
            val activity = compose.addFirstPack(cancelled)
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        }
        val scenario = compose.launchToMainList()
        val activity = compose.addFirstPack(scenario)
        // This takes the started intent off the queue; waitForStartedForResult only peeked at it.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", started.intent.action)
        assertEquals("funny_pack_1", started.intent.getStringExtra(Constants.EXTRA_STICKER_PACK_ID))
        assertEquals(MainStickerContentProvider.AUTHORITY, started.intent.getStringExtra(Constants.EXTRA_STICKER_PACK_AUTHORITY))
        // The check uses contains, not equals, because the cancelled first add also ran in this
        // test.
        assertTrue(TestContent.loggedEvents().contains("add_sticker"))

        val base = "content://${MainStickerContentProvider.AUTHORITY}"
        app.contentResolver.query(Uri.parse("$base/metadata/funny_pack_1"), null, null, null, null)!!.use {
            assertEquals(1, it.count)
        }
        val files = TestContent.stickerFiles(MainStickerContentProvider.AUTHORITY, "funny_pack_1")
        assertTrue(files.size >= 3)
        val served = TestContent.servedBytes(MainStickerContentProvider.AUTHORITY, "funny_pack_1", files[0])
        // The provider must hand over the server's image file byte for byte.
        assertArrayEquals(File("stubs/content/images/sticker_1.png").readBytes(), served)

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        compose.waitUntil(20_000) {
            compose.onAllNodesWithContentDescription(app.getString(R.string.content_image_check)).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
