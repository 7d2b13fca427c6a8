/*
 * Shows an editable sticker pack as a grid of slots with a button to add the pack to WhatsApp, and
 * routes slot taps, deletions and back presses through the shared EditorViewModel. Empty slots
 * show an add icon and filled slots show their image with a delete button. Two screen-level states
 * decide when a confirmation dialog is shown: a slot waiting to be deleted and a pending exit.
 * When the screen enters composition it starts five effect objects, each in its own coroutine, and
 * when it leaves it hands the model and exit holder to an on-dispose handler.
 */
package com.lansara.arabstickerswtsp.ui

import android.app.Activity
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.lansara.arabstickerswtsp.LocalWhatsappActivityStarter
import com.lansara.arabstickerswtsp.R
import com.lansara.arabstickerswtsp.ui.theme.whatsapp_green
import com.lansara.arabstickerswtsp.viewmodels.EditorSlotUiState
import com.lansara.arabstickerswtsp.viewmodels.EditorViewModel
import kotlinx.coroutines.launch

/**
 * Log tag shared by the debug lines in the screen and in FilledEditorItem.
 */
private const val TAG = "EditorPackScreen"

@Composable
fun EditorPackScreen(
    model: EditorViewModel = viewModel(factory = EditorViewModel.createFactory(null)),
    navController: NavHostController,
    handleExit: MutableState<(() -> Unit)?>
) {
    // Slot waiting for delete confirmation; null means the delete dialog is hidden, and any
    // non-null slot makes it appear.
    val deleteImageRequest: MutableState<EditorSlotUiState?> = remember { mutableStateOf(null) }
    val coroutineScope = rememberCoroutineScope()
    val editorSlotUiStateList = model.editorSlotUiStateList
    // True while the exit confirmation dialog is shown.
    val showingConfirmation = remember { mutableStateOf(false) }
    // Assumes the composition is hosted directly by an Activity; any other context makes this cast
    // throw.
    val activity = LocalContext.current as Activity
    val whatsappStarter = LocalWhatsappActivityStarter.current


    // Opens the selector for a preselected category, filling the first slot
    LaunchedEffect(key1 = model.selectedEditorCategory.value) {
        Log.d(TAG, "EditorPackScreen: ${model.selectedEditorCategory.value}")
        if (model.selectedEditorCategory.value != null && model.selectedEditorCategory.value?.isNotEmpty() == true) {
            // Requires the first slot to be empty and the list to be non-empty; a filled first
            // slot fails the cast, and an empty list fails the index.
            model.onPressOnEmptySlot((editorSlotUiStateList[0] as EditorSlotUiState.EmptyEditorSlotUiState).editorSlot)
            // The category id goes into the route as the selected_id query argument of the
            // selector destination.
            navController.navigate("EDITOR_SELECTOR?selected_id=${model.selectedEditorCategory.value}")
            model.selectedEditorCategory.value = null
        }
    }



    DisposableEffect(key1 = true) {
        onDispose {
            EditorPackExitOnDispose(model, handleExit).dispose()
        }
    }

    // Always intercepts back; a non-null handleExit turns the press into an exit confirmation
    // instead of an immediate navigateUp.
    BackHandler(true) {
        if (handleExit.value != null) {
            showingConfirmation.value = true
        } else {
            navController.navigateUp()
        }
    }

    // Runs once per entry into composition. Each effect gets its own child coroutine, so one
    // suspending does not hold up the others. Because they use rememberCoroutineScope, all five
    // are cancelled when the screen leaves composition.
    LaunchedEffect(key1 = true) {
        coroutineScope.launch {
            EditorRewardedAdEffect(model, activity).invoke(this)
        }
        coroutineScope.launch {
            EditorExitHandlerEffect(model, handleExit, showingConfirmation).invoke(this)
        }
        coroutineScope.launch {
            EditorInterstitialAdEffect(model, activity).invoke(this)
        }
        coroutineScope.launch {
            EditorMessageEffect(model, activity).invoke(this)
        }
        coroutineScope.launch {
            EditorAddToWhatsappEffect(model, whatsappStarter, activity).invoke(this)
        }
    }
    Column(modifier = Modifier
        .fillMaxSize()
        .padding(horizontal = 16.dp)) {
        AdTextNote()
        LazyVerticalGrid(
            columns = GridCells.Adaptive(150.dp), modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(top = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Items are addressed by index. EditorSlotGridItem returns a function that is invoked
            // with the grid item scope and that index to draw one slot.
            items(editorSlotUiStateList.size, itemContent = { EditorSlotGridItem(
                    model,
                    editorSlotUiStateList,
                    deleteImageRequest,
                    navController
                )(this, it) })
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp), contentAlignment = Alignment.Center
        ) {
            // While the model reports loading, the spinner takes the button's place, so the add
            // action cannot be pressed again until loading ends.
            if (model.isLoading.value)
                CircularProgressIndicator()
            else
                Button(
                    onClick = { model.onPressOnAddToWhatsapp() }, modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = whatsapp_green)
                ) {
                    Text(text = stringResource(R.string.add_to_whatsapp))
                }
        }
    }
    if (deleteImageRequest.value != null) {
        AlertConfirmationDialog(
            text = stringResource(id = R.string.delete_confirmation),
            onCancel = {
                deleteImageRequest.value = null
            }
        ) {

            // The request is non-null here, because this dialog is only composed while it holds a
            // slot. It is cleared after the model call, which removes the dialog.
            model.onPressOnDeleteSlot(deleteImageRequest.value!!)
            deleteImageRequest.value = null
        }

    }
    // Confirming closes the dialog and then navigates up; cancelling only hides it and keeps the
    // user on the screen.
    if (showingConfirmation.value) {
        AlertConfirmationDialog(
            text = stringResource(id = R.string.exit_confirm),
            onCancel = {
                showingConfirmation.value = false
            }
        ) {
            showingConfirmation.value = false
            navController.navigateUp()
        }
    }
}

/**
 * Picks the slot layout from the slot's state and tells onSlotClick whether the tapped slot was
 * filled (true) or empty (false). A state that matches neither subtype renders nothing.
 */
@Composable
fun EditorStickerItem(
    editorViewModel: EditorViewModel,
    editorSlotUiState: EditorSlotUiState,
    onDeleteRequested: () -> Unit,
    onSlotClick: (isFilled: Boolean) -> Unit,
) {
    if (editorSlotUiState is EditorSlotUiState.EmptyEditorSlotUiState) {
        EmptyEditorItem(editorViewModel, editorSlotUiState) {
            onSlotClick(false)
        }
    }
    if (editorSlotUiState is EditorSlotUiState.FilledEditorSlotUiState) {
        FilledEditorItem(editorViewModel, editorSlotUiState, onDeleteRequested) {
            onSlotClick(true)
        }
    }
}

/**
 * Draws an empty slot as a square card. A tap first registers the slot with the model and only
 * then runs the caller's callback, so the model already knows the target slot when the callback
 * acts.
 */
@Composable
fun EmptyEditorItem(
    editorViewModel: EditorViewModel,
    editorSlotUiState: EditorSlotUiState.EmptyEditorSlotUiState,
    onSlotClick: () -> Unit,
) {
    Card(
        onClick = {
            editorViewModel.onPressOnEmptySlot(editorSlotUiState.editorSlot)
            onSlotClick()
        },
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f, false)
    ) {
        Icon(
            painter = painterResource(
                id = R.drawable.ic_add
            ),
            contentDescription = stringResource(R.string.add_empty_sticker),
            modifier = Modifier.fillMaxSize(),
            tint = MaterialTheme.colorScheme.primary
        )
    }
}

/**
 * Draws a filled slot as a square card with the sticker image loaded by Glide from the slot's
 * fileName, transformed by FreshSignatureTransform, and a delete button below it. A tap registers
 * the slot for editing with the model before calling onSlotClick. The delete button only calls
 * onDeleteRequested and does not touch the model itself.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun FilledEditorItem(
    editorViewModel: EditorViewModel,
    editorSlotUiState: EditorSlotUiState.FilledEditorSlotUiState,
    onDeleteRequested: () -> Unit,
    onSlotClick: () -> Unit,
) {
    // Runs on every composition of a filled slot, not only on taps.
    Log.d(TAG, "FilledEditorItem: ${editorSlotUiState.editorSlot.fileName}")
    Card(
        onClick = {
            editorViewModel.onPressOnEditSlot(editorSlotUiState.editorSlot)
            onSlotClick()
        },
        modifier = Modifier
            .fillMaxSize()
            .aspectRatio(1f, false)
    ) {
        GlideImage(
            model = editorSlotUiState.editorSlot.fileName,
            contentDescription = stringResource(R.string.content_editor_edit),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp)
                .weight(1f),
            requestBuilderTransform = { FreshSignatureTransform(it) }
        )
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            IconButton(onClick = onDeleteRequested) {
                Icon(
                    painter = painterResource(
                        id = R.drawable.ic_delete
                    ),
                    contentDescription = stringResource(R.string.content_editor_delete),
                    tint = MaterialTheme.colorScheme.error
                )
            }
        }
    }
}

/**
 * Shows a confirmation dialog with cancel and confirm buttons. Each button passes the local
 * visibility state and the matching callback to an action object and invokes the result. Outside
 * taps and back presses go to IgnoreConfirmationDialogDismiss rather than to onCancel.
 */
@Composable
fun AlertConfirmationDialog(
    text: String,
    onCancel: (() -> Unit)? = null,
    onConfirmed: () -> Unit,
) {
    // Remembered per dialog instance. When a caller stops composing the dialog and later composes
    // it again, a new instance starts visible again.
    val visible = remember {
        mutableStateOf(true)
    }
    if (visible.value) {
        AlertDialog(
            onDismissRequest = IgnoreConfirmationDialogDismiss,
            dismissButton = {
                TextButton(onClick = { CancelDialogAction(visible, onCancel)() }) {
                    Text(
                        text = stringResource(
                            id = R.string.cancel
                        )
                    )
                }
            },
            confirmButton = {
                TextButton(onClick = { ConfirmDialogAction(visible, onConfirmed)() }) {
                    Text(text = stringResource(id = R.string.confirm))
                }
            },
            text = {
                Text(text = text)
            },
            containerColor = MaterialTheme.colorScheme.inverseSurface,
        )
    }
}
