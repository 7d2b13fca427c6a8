/*
 * One test swaps the AdsRepository's interstitial, by reflection, for a subclass that counts
 * show() calls. It starts the launch counter at 1, opens the random tab, rolls it twice and then
 * adds the pack. It checks that exactly one interstitial was shown, the intent's provider
 * authority, the tray file on disk and the exact events. It also checks that the random provider's
 * last sticker has the bytes of one of the served images.
 */
package com.lansara.arabstickerswtsp

import android.app.Activity
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lansara.arabstickerswtsp.TestContent.launchToMainList
import com.lansara.arabstickerswtsp.TestContent.waitForStartedForResult
import com.lansara.arabstickerswtsp.TestContent.waitForText
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.lansara.arabstickerswtsp.provider.RandomStickerContentProvider
import com.lansara.arabstickerswtsp.repo.AdsRepository
import com.lansara.arabstickerswtsp.utils.Constants
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 7: a random pack of served stickers, re-rolled and added to WhatsApp. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
class RandomJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule(TestContent.effectContext)

    private val app get() = TestContent.app

    /** The view model holds the pack back for a moment; the host's clock moves only when told. */
    private fun waitForFifteenStickers() = compose.waitUntil(20_000) {
        // Each poll moves the paused main looper's clock on by 500 ms and runs what fell due, so
        // the held-back pack can appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        compose.onAllNodesWithContentDescription(app.getString(R.string.content_image_sticker))
            .fetchSemanticsNodes().size == 15
    }

    /** The interstitial after more than 3 launches is shown once, however often the screen was rolled before. */
    @Test
    fun randomPackOfFifteenIsRerolledAndAddedThroughTheRandomProvider() {
        var interstitialsShown = 0
        val interstitial = object : InterstitialAd() {
            // The count rises only after super.show returns.
            override fun show(activity: Activity) = super.show(activity).also { interstitialsShown++ }
        }
        // The private field name must match, or getDeclaredField throws and the test fails here.
        AdsRepository::class.java.getDeclaredField("interstitialAd")
            .apply { isAccessible = true }.set(app.container.adsRepository, interstitial)
        // Starting from 1, the launches in this test must pass 3 exactly once for the single
        // interstitial asserted below.
        app.container.sharedPreferencesManager.randclick = 1
        val scenario = compose.launchToMainList()
        compose.onNodeWithText(app.getString(R.string.tab_random)).performClick()
        waitForFifteenStickers()
        repeat(2) {
            // The button is matched by a literal description, not by a string resource.
            compose.onNodeWithContentDescription("Random").performClick()
            compose.waitForText(app.getString(R.string.preparing_pack))
            waitForFifteenStickers()
        }
        assertEquals(1, interstitialsShown)

        compose.onNodeWithText("Add to WhatsApp").performClick()
        val activity = compose.waitForStartedForResult(scenario)
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(RandomStickerContentProvider.AUTHORITY, intent.getStringExtra(Constants.EXTRA_STICKER_PACK_AUTHORITY))
        val id = intent.getStringExtra(Constants.EXTRA_STICKER_PACK_ID)!!
        val dir = app.container.fileProvider.provideRandomPackDir(id)
        assertTrue(File(dir, "tray.png").length() > 0)
        // Equality pins both the order and that only the two rolls and the add logged analytics
        // events.
        assertEquals(listOf("random_clicked", "random_clicked", "add_random"), TestContent.loggedEvents())

        val files = TestContent.stickerFiles(RandomStickerContentProvider.AUTHORITY, id)
        assertEquals(15, files.size)
        // Index 14 is the last of the 15 files.
        val served = TestContent.servedBytes(RandomStickerContentProvider.AUTHORITY, id, files[14])
        val images = File("stubs/content/images").listFiles()!!.filter { it.name.startsWith("sticker_") }
        // The check uses any, since which served image lands in a random pack is not fixed.
        assertTrue(images.any { it.readBytes().contentEquals(served) })
    }
}
