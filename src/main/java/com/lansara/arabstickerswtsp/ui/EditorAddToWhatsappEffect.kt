/*
 * Collects the editor's add-to-WhatsApp flow while the calling coroutine runs. For each non-null
 * pack it builds WhatsApp's enable-sticker-pack intent and starts it in a chooser through the
 * given result launcher. The result goes back to whoever registered that launcher.
 */
package com.lansara.arabstickerswtsp.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher

import com.lansara.arabstickerswtsp.R
import com.lansara.arabstickerswtsp.provider.EditorStickerContentProvider
import com.lansara.arabstickerswtsp.utils.Constants
import com.lansara.arabstickerswtsp.viewmodels.EditorViewModel

import kotlinx.coroutines.CoroutineScope

class EditorAddToWhatsappEffect(
    private val editorViewModel: EditorViewModel,
    private val whatsappStarter: ActivityResultLauncher<Intent>,
    private val activity: Activity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        editorViewModel.addToWtsp.collect { pack ->
            if (pack == null) return@collect
            val intent = Intent()
            intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
            // WhatsApp reads the pack through the content provider named by this authority, using
            // this identifier to look it up.
            intent.putExtra(Constants.EXTRA_STICKER_PACK_ID, pack.identifier)
            intent.putExtra(
                Constants.EXTRA_STICKER_PACK_AUTHORITY, EditorStickerContentProvider.AUTHORITY
            )
            intent.putExtra(Constants.EXTRA_STICKER_PACK_NAME, pack.name)
            try {
                // The chooser is titled with the add_to_whatsapp string; when no app can take it,
                // the exception is caught below.
                whatsappStarter.launch(Intent.createChooser(intent, activity.getString(R.string.add_to_whatsapp)))
            } catch (e: ActivityNotFoundException) {
                // No app can handle the request; nothing to do
            }
        }
    }
}
