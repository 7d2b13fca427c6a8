/*
 * Checks rules without the UI: RandomViewModel's launch counter in shared preferences and the
 * order in which RandomRepository lists written packs. It also checks what
 * RandomStickerContentProvider returns for an unknown pack and for all packs.
 */
package com.lansara.arabstickerswtsp

import android.net.Uri
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.models.RandomPackPreview
import com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.viewmodels.RandomViewModel
import com.lansara.arabstickerswtsp.provider.RandomStickerContentProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The rules under the random job: the launch counter, the merged content json and the provider's answer for an unknown pack. */
@RunWith(AndroidJUnit4::class)
class RulesTest {
    private val app get() = TestContent.app

    @Test
    fun moreThanThreeRandomLaunchesShowAnInterstitialAndResetTheCounter() {
        TestContent.start()
        // The config is fetched before the view model is built, using the content URL set by
        // start.
        runBlocking { app.container.stickersRepository.fetchConfig(true) }
        // The factory takes the application from the creation extras, so the key must be set.
        val extras = MutableCreationExtras().apply { set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, app) }
        val model = RandomViewModel.factory.create(RandomViewModel::class.java, extras)
        val preferences = app.container.sharedPreferencesManager
        repeat(3) { model.onLaunched() }
        // Runs what onLaunched posted to the main looper before the counter is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, preferences.randclick)
        // The fourth launch takes the count past 3, which resets it to 0.
        model.onLaunched()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, preferences.randclick)
    }

    @Test
    fun aNewRandomPackIsAddedBeforeThoseAlreadyWrittenAndAnUnknownPackHasNoRows() {
        val repository = app.container.randomRepository
        listOf("random-first", "random-second").forEach { id ->
            repository.addNewPack(RandomPackPreview(id, id, mutableListOf(false, false, false)).apply {
                repeat(3) { addStickerLink("sticker_$it.png") }
            })
        }
        // Of the two packs, the one written later comes first.
        assertEquals(listOf("random-second", "random-first"), repository.getMyStickerPacks()!!.stickerPacks!!.map { it.identifier })

        val base = "content://${RandomStickerContentProvider.AUTHORITY}"
        // An unknown id gives an empty cursor, not null, on both paths.
        listOf("metadata/random-unknown", "stickers/random-unknown").forEach { path ->
            app.contentResolver.query(Uri.parse("$base/$path"), null, null, null, null)!!.use { assertEquals(0, it.count) }
        }
        // Without an id, metadata has one row for each of the two packs written above.
        app.contentResolver.query(Uri.parse("$base/metadata"), null, null, null, null)!!.use { assertEquals(2, it.count) }
    }
}
