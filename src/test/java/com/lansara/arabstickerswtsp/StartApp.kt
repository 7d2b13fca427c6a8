package com.lansara.arabstickerswtsp

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.isRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lansara.arabstickerswtsp.TestContent.waitForText
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): Robolectric as the host, the content stand-in running. Launches the
 * app, lets the splash finish, prints the main screen's texts and saves target/screen.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule(TestContent.effectContext)

    @Test
    fun start() {
        val scenario = TestContent.launch()
        compose.waitForText(TestContent.app.getString(R.string.ad_notice))
        compose.waitForIdle()
        // The main screen and any dialog over it (e.g. the notification permission request).
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { root ->
            fun texts(node: androidx.compose.ui.semantics.SemanticsNode): List<String> =
                (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
                    node.children.flatMap { texts(it) }
            texts(root).forEach { println(it) }
        }
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screenshot: target/screen.png")
    }
}
