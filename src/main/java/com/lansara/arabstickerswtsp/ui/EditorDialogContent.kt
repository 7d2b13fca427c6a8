/*
 * Draws a dialog body with a text field and an OK/Cancel row, sharing an edit buffer, a changed
 * flag, the committed text and the dialog visibility with its caller. Typing touches only the
 * buffer. Both buttons hide the dialog, and only OK calls onDismiss.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

/**
 * Edits a copy of the sticker text in textFieldValue; only OK writes it back to stickerText and reports
 * through onDismiss.
 */
internal class EditorDialogContent(
    private val textFieldValue: MutableState<TextFieldValue>,
    private val textChanged: MutableState<Boolean>,
    private val stickerText: MutableState<String>,
    private val showDialog: MutableState<Boolean>,
    private val onDismiss: (Boolean) -> Unit,
) {
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        // Text and container both use the inverse colour pair, so the text stays readable whether
        // or not the field has focus.
        val containerColor = MaterialTheme.colorScheme.inverseSurface
        val labelAndTextColor = MaterialTheme.colorScheme.inverseOnSurface
        val textFieldColors = TextFieldDefaults.colors(
            focusedTextColor = labelAndTextColor,
            unfocusedTextColor = labelAndTextColor,
            focusedContainerColor = containerColor,
            unfocusedContainerColor = containerColor,
        )
        // The top padding comes before the background, so that 8dp gap stays unpainted. The later
        // padding sits inside the painted area.
        val textFieldModifier = clearFocusOnKeyboardDismiss(
            Modifier.fillMaxWidth(),
        ).then(
            Modifier.padding(top = 8.dp).background(
                MaterialTheme.colorScheme.inverseSurface,
            ),
        ).padding(horizontal = 16.dp, vertical = 8.dp)
        // The whole TextFieldValue is stored, so the cursor and selection survive recomposition.
        TextField(
            modifier = textFieldModifier,
            value = textFieldValue.value,
            onValueChange = {
                textFieldValue.value = it
            },
            label = { Text("Text") },
            colors = textFieldColors,
        )
        // On OK, textChanged must be computed before stickerText is overwritten, or the two would
        // always match. For example, "hi" versus a buffer of "hey" gives true, then stickerText
        // becomes "hey" and onDismiss(true) runs.
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Confirm: remember whether the text was edited, apply it and report the change
            TextButton(
                onClick = {
                    textChanged.value = stickerText.value != textFieldValue.value.text
                    showDialog.value = false
                    stickerText.value = textFieldValue.value.text
                    onDismiss(textChanged.value)
                },
            ) {
                Text("OK")
            }
            Spacer(modifier = Modifier.width(8.dp))
            // Cancel leaves stickerText and the buffer untouched.
            TextButton(
                onClick = {
                    textChanged.value = false
                    showDialog.value = false
                },
            ) {
                Text("Cancel")
            }
        }
    }
}
