/*
 * Builds the sticker editor screen and the helpers it uses to capture a 512x512 sticker image and
 * edit its text. EditorScreen reads the selected editor object from the view model and draws
 * nothing while it is null. CaptureBitmap hosts the preview in a ComposeView and returns a
 * function that the Save button calls later, so the saved image is whatever that view last drew.
 * Save and Edit start disabled and follow isImageLoaded, which is handed to GlideRequestTransform.
 * EditorDialog starts its text field from the shared stickerText state and passes its body to
 * EditorDialogContent.
 */
package com.lansara.arabstickerswtsp.ui

import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.core.view.drawToBitmap
import androidx.navigation.NavHostController
import com.lansara.arabstickerswtsp.models.editor.EditorObject
import com.lansara.arabstickerswtsp.viewmodels.EditorViewModel

private const val TAG = "EditorScreen"
@RequiresApi(Build.VERSION_CODES.KITKAT)
@ExperimentalAnimationApi
@Composable
fun EditorScreen(
    editorViewModel: EditorViewModel,
    navHostController: NavHostController
) {
    val scrollState = rememberScrollState()
    val showDialog = remember {
        mutableStateOf(false)
    }
    var composableBounds = remember {
        mutableStateOf<Rect?>(null)
    }
    val isImageLoaded = remember { mutableStateOf(false) }
    val editorObject by editorViewModel.selectedEditorObject
    // The text is set from the object only on the first composition, and is empty when the object
    // or its text is null; remember has no key, so selecting another object later does not reset
    // it.
    val stickerText = remember {
        mutableStateOf(editorObject?.text ?: "")
    }


    val textStyle = MaterialTheme.typography.titleMedium.copy(fontSize = 100.sp)
    // Only the style from the first composition is kept, with titleMedium at 100sp as the starting
    // size.
    val stickerTextStyle = remember {
        mutableStateOf(textStyle)
    }


    // This is a plain local that is reassigned on every composition, and the Save click handler
    // reads it; the Box below assigns it before the buttons are composed, which the !! on click
    // relies on.
    var captureSnapshot: (() -> Bitmap)? = null

    if (editorObject != null) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .padding(8.dp)
        ) {

            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier.weight(1f),
            ) {
                captureSnapshot = CaptureBitmap {
                    EditorItem(
                        modifier = Modifier
                            .fillMaxHeight()
                            .aspectRatio(1f, matchHeightConstraintsFirst = true)
                            .onGloballyPositioned {
                                composableBounds.value = it.boundsInRoot()
                            }
                        , editorObject = editorObject!!, thumb = false, textStyle =stickerTextStyle , requestBuilderTransform = GlideRequestTransform(isImageLoaded), text = stickerText , forceCalculate = true
                    )
                }
            }
            Spacer(Modifier.height(8.dp))

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The bitmap is taken when the button is clicked, and packId becomes "new" when
                // the view model has none; navigation only happens inside the callback passed to
                // onPressOnSaveImage.
                Button(
                    onClick = {
                        val packId = editorViewModel.packId ?: "new"
                        val bitmap = captureSnapshot!!()

                        editorViewModel.onPressOnSaveImage(bitmap, stickerText.value) {
                            // PopBackToEditorPack returns a function, and the trailing () calls it
                            // at once.
                            PopBackToEditorPack(navHostController, packId)()
                        }
                    },
                    enabled = isImageLoaded.value,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primaryContainer,
                        contentColor = MaterialTheme.colorScheme.onPrimaryContainer
                    )
                ) {
                    SaveButtonLabel()
                }
                Spacer(Modifier.width(16.dp))
                OutlinedButton(
                    onClick = {
                        showDialog.value = true
                    },
                    enabled = isImageLoaded.value
                ) {
                    EditButtonLabel()
                }
            }
            Spacer(Modifier.height(8.dp))
            // Non-premium users see an ad in a fixed 250dp box below the buttons.
            if (editorViewModel.isUserPremium.not()) {
                    Box(
                        modifier = Modifier.height(250.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        AndroidView(factory = AdViewFactory, modifier = Modifier.fillMaxWidth())

                }
            }


            if (showDialog.value) {
                EditorDialog(showDialog,  stickerText, onDismiss = { edit ->
                    if(edit){
                        Log.d(TAG, "EditorScreen: ")
                        // When the dialog reports an edit, the font size is set back to the 100sp
                        // starting size so the new text is sized again from the default.
                        stickerTextStyle.value = stickerTextStyle.value.copy( fontSize = 100.sp)
                    }
                })
            }


        }
    }
}


/**
 * Hosts [content] in a [ComposeView] and returns a function that snapshots it as a 512x512 bitmap.
 */
@RequiresApi(Build.VERSION_CODES.KITKAT)
@Composable
fun CaptureBitmap(
    content: @Composable () -> Unit
): () -> Bitmap {

    val context = LocalContext.current
    // Keeping the view across recompositions makes the returned capture function draw the same
    // view that is on screen.
    val view = remember { ComposeView(context) }

    AndroidView(
        factory = {
            view.apply {
                // AndroidView runs factory only when the view is first created, so content is
                // installed once; content lambdas from later recompositions are not installed
                // again.
                setContent { content() }
            }
        },
    )

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun captureBitmap(): Bitmap {
        // drawToBitmap draws the view at its laid-out pixel size, so capture works only after
        // layout.
        val viewBitmap = view.drawToBitmap()
        // Scaling uses no filtering and ignores aspect ratio; for example, a 1080x1080 view
        // becomes 512x512, and a non-square view would be stretched.
        return Bitmap.createScaledBitmap(
            viewBitmap,
            512,
            512,
            false
        )
    }

    // The returned reference keeps the remembered view, so each call takes a fresh snapshot.
    return ::captureBitmap

}

@Composable
fun EditorDialog(
    showDialog: MutableState<Boolean>,
    stickerText: MutableState<String>,
    onDismiss: (edit: Boolean) -> Unit
) {
    // The field is seeded when the dialog enters composition, and EditorScreen removes the dialog
    // when showDialog is false, so each reopening starts from the current sticker text.
    val textFieldValue = remember {
        mutableStateOf(TextFieldValue(stickerText.value))
    }
    val isTextUpdated = remember {
        mutableStateOf( false)
    }
    // The dismiss request only logs and leaves showDialog unchanged, so a back press or outside
    // tap does not close the dialog here.
    Dialog(
        onDismissRequest = {
            Log.d(TAG, "EditorScreen: ${isTextUpdated.value}")
        },
    ) {
        Card(
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.inverseSurface,
                contentColor = MaterialTheme.colorScheme.inverseOnSurface
            ),
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)

        ) {
            // EditorDialogContent returns a function that is called with the card's ColumnScope
            // and receives the shared states and the onDismiss callback.
            EditorDialogContent(textFieldValue,isTextUpdated,stickerText, showDialog,onDismiss)(this)
        }
    }
}
