/*
 * Returns a ColumnScope content lambda instead of being composable itself, so a dialog host can
 * place it. The banner, text and buttons sit in a centered column padded by 16dp. The dialog
 * closes through the shared show state, which both buttons set to false.
 */
package com.lansara.arabstickerswtsp.ui

import android.content.Context
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdView
import com.lansara.arabstickerswtsp.R

// The exit dialog's card: the preloaded banner, the question and its two answers.
fun ExitAppConfirmationContent(
    preloadedAdBanner: MutableState<AdView?>,
    context: Context,
    show: MutableState<Boolean>,
    onConfirm: () -> Unit
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Nothing is drawn while the state holds null; a banner set later appears on the next
        // recomposition.
        preloadedAdBanner.value?.let { banner ->
            // A banner kept across dialogs must leave its old parent before it is shown again.
            AndroidView(factory = { (banner.parent as? ViewGroup)?.removeView(banner); banner })
        }
        // The question is centered to match the column's centered items.
        Text(text = stringResource(id = R.string.exit_app_confirm), textAlign = TextAlign.Center)
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // Hides first, then confirms, so the dialog is already closing when onConfirm runs.
            TextButton(onClick = { show.value = false; onConfirm() }) {
                Text(stringResource(id = R.string.confirm))
            }
            // Cancel only hides the dialog; no callback is told.
            TextButton(onClick = { show.value = false }) {
                Text(stringResource(id = R.string.cancel))
            }
        }
    }
}
