package com.lansara.arabstickerswtsp

import android.content.Intent
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lansara.arabstickerswtsp.utils.Constants
import java.io.File
import kotlinx.coroutines.Dispatchers
import stubs.contentserver.ContentServer

/** The content stand-in, started once per test JVM, and the app started as its launcher starts it. */
object TestContent {
    val server: ContentServer by lazy { ContentServer.start(File("stubs/content"), 0) }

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

    fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
        waitUntil(20_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
}
