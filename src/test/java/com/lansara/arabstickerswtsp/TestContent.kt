package com.lansara.arabstickerswtsp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lansara.arabstickerswtsp.utils.Constants
import java.io.File
import kotlinx.coroutines.Dispatchers
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.contentserver.ContentServer

/** The content stand-in, started once per test JVM, and the app started as its launcher starts it. */
object TestContent {
    var server: ContentServer = ContentServer.start(File("stubs/content"), 0)

    /** Runs [block] with the content server down, then brings it back on the same port. */
    fun <T> whileServerDown(block: () -> T): T {
        server.stop()
        try {
            return block()
        } finally {
            server = ContentServer.start(File("stubs/content"), server.port())
        }
    }

    fun start() {
        System.setProperty(Constants.CONTENT_URL_PROPERTY, server.baseUrl())
    }

    /** The app's effects resume on the main thread as they do on a device, not on the rule's unconfined dispatcher. */
    val effectContext = Dispatchers.Main

    val app: App get() = ApplicationProvider.getApplicationContext()

    fun launch(extras: Map<String, String> = emptyMap()): ActivityScenario<MainActivity> {
        start()
        val intent = Intent(app, MainActivity::class.java).setAction(Intent.ACTION_MAIN)
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        return ActivityScenario.launch(intent)
    }

    /** Starts the app and waits for the main list behind the notification permission dialog, which it dismisses. */
    fun ComposeTestRule.launchToMainList(extras: Map<String, String> = emptyMap()): ActivityScenario<MainActivity> {
        val scenario = launch(extras)
        waitForText(app.getString(R.string.dismiss))
        onNodeWithText(app.getString(R.string.dismiss)).performClick()
        waitForText("ضحك 1")
        return scenario
    }

    fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
        waitUntil(20_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /** Waits for [condition] while the main looper runs what the app posted to it. */
    fun ComposeTestRule.idleUntil(condition: () -> Boolean) = waitUntil(20_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    /** Waits until [scenario]'s activity has started an activity for a result; returns that activity. */
    fun ComposeTestRule.waitForStartedForResult(scenario: ActivityScenario<MainActivity>): Activity {
        lateinit var activity: Activity
        scenario.onActivity { activity = it }
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        return activity
    }

    /** Taps the add button of the first served pack on the main list; returns the activity once it started WhatsApp. */
    fun ComposeTestRule.addFirstPack(scenario: ActivityScenario<MainActivity>): Activity {
        onNode(hasClickAction() and hasAnySibling(hasText("ضحك 1")), useUnmergedTree = true).performClick()
        return waitForStartedForResult(scenario)
    }

    /** The names of the analytics events that this test's run logged, oldest first. */
    fun loggedEvents(): List<String> = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg.substringBefore(' ') }

    /** The sticker files that the provider of [authority] lists for pack [id]. */
    fun stickerFiles(authority: String, id: String): List<String> =
        app.contentResolver.query(Uri.parse("content://$authority/stickers/$id"), null, null, null, null)!!.use {
            generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList()
        }

    /** The bytes that the provider of [authority] serves for [file] of pack [id]. */
    fun servedBytes(authority: String, id: String, file: String): ByteArray =
        app.contentResolver.openInputStream(Uri.parse("content://$authority/stickers_asset/$id/$file"))!!.use { it.readBytes() }
}
