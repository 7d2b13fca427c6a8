package com.lansara.arabstickerswtsp

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lansara.arabstickerswtsp.TestContent.launchToMainList
import com.lansara.arabstickerswtsp.TestContent.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Job 6: the categories of the content and one category's packs. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
class BrowseJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule(TestContent.effectContext)

    @Test
    fun aCategoryShowsOnlyItsOwnPacks() {
        compose.launchToMainList()
        compose.onNodeWithContentDescription("CATEGORIES").performClick()
        compose.waitForText("تحيات")
        compose.onNodeWithText("مضحك").assertExists()
        compose.onNodeWithText("تحيات").performClick()
        compose.waitForText("تحيات 1", substring = true)
        compose.onNodeWithText("تحيات 2").assertExists()
        compose.onAllNodesWithText("ضحك 1").assertCountEquals(0)
    }
}
