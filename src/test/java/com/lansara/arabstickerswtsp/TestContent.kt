package com.lansara.arabstickerswtsp

import android.content.Intent
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lansara.arabstickerswtsp.utils.Constants
import java.io.File
import kotlinx.coroutines.Dispatchers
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
    fun ComposeTestRule.launchToMainList(): ActivityScenario<MainActivity> {
        val scenario = launch()
        waitForText(app.getString(R.string.dismiss))
        onNodeWithText(app.getString(R.string.dismiss)).performClick()
        waitForText("ضحك 1")
        return scenario
    }

    fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
        waitUntil(20_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
}
