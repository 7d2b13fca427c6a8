package com.lansara.arabstickerswtsp

import androidx.compose.ui.test.junit4.createEmptyComposeRule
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

/** Job 8: the user's packs, empty at first, and a new pack opened in the editor. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
class EditorJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule(TestContent.effectContext)

    @Test
    fun noOwnPacksShowsTheEmptyTextAndANewPackOpensTheEditor() {
        compose.launchToMainList()
        compose.onNodeWithContentDescription("MY_PACKS").performClick()
        compose.waitForText(TestContent.app.getString(R.string.no_my_packs))
        compose.onNodeWithText(TestContent.app.getString(R.string.create_new_pack)).performClick()
        compose.waitForText(TestContent.app.getString(R.string.add_to_whatsapp))
    }
}
