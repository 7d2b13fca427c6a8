/*
 * Shows the user's own sticker packs in the editor. The screen reads the view model's pack state
 * and shows either an empty message with a create button or a scrolling list of pack cards. It
 * asks the view model to fetch the list when first composed. Deletion takes two steps: a shared
 * remembered holder is passed to every list item, and whenever it holds a pack a confirmation
 * dialog appears. Confirming deletes that pack through the view model; cancelling only clears the
 * holder.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.lansara.arabstickerswtsp.R
import com.lansara.arabstickerswtsp.models.PackPreview
import com.lansara.arabstickerswtsp.viewmodels.EditorMyPackViewModel
import com.lansara.arabstickerswtsp.viewmodels.MyPackUiState
import kotlin.math.min

@Composable
fun EditorMyPacksScreen(
    model: EditorMyPackViewModel = viewModel(factory = EditorMyPackViewModel.factory),
    navHostController: NavHostController
) {
    val myPackUiState by model.myPackUiState
    // The pack awaiting confirmation, where null means no dialog is open. It is remembered across
    // recompositions only.
    val packToBeDeleted = remember { mutableStateOf<PackPreview?>(null) }

    // The dialog is drawn whenever the holder is non-null, so any list item that writes to it
    // opens the dialog.
    if (packToBeDeleted.value != null) {
        AlertConfirmationDialog(
            text = stringResource(R.string.delete_pack_confirmation),
            onCancel = { packToBeDeleted.value = null },
            onConfirmed = {
                if (packToBeDeleted.value != null) {
                    // The pack is deleted before the holder is cleared, and clearing it removes
                    // the dialog on the next recomposition.
                    model.deletePack(packToBeDeleted.value!!)
                    packToBeDeleted.value = null
                }
            }
        )
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // If the state is neither NoPacks nor FilledPacks, the box shows no content, only the
        // background.
        if (myPackUiState is MyPackUiState.NoPacks) {
            // Creating a pack navigates to the pack editor route with the id "new".
            NoPacks(
                modifier = Modifier.align(alignment = Alignment.Center),
                onCreateNewPack = {
                    navHostController.navigate("EDITOR_PACK?id=new")
                }
            )
        }
        if (myPackUiState is MyPackUiState.FilledPacks) {
            // An explicit cast is needed because Kotlin cannot smart-cast a property read through
            // a delegate.
            val content = (myPackUiState as MyPackUiState.FilledPacks).packsList
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(top = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Items are addressed by index. EditorPackListItem gets the whole list and returns
                // a lambda, which is called here with the item scope and the index.
                items(
                    content.size,
                    itemContent = { EditorPackListItem(
                        content,
                        packToBeDeleted,
                        navHostController
                    )(this, it) }
                )
            }
        }
        // A constant key makes the fetch run when the effect enters composition, not on each
        // recomposition.
        LaunchedEffect(true) {
            model.fetchMyPacksList()
        }
    }
}

/**
 * Shows a centred message above a create button. The caller supplies the position through the
 * modifier and the action through the callback.
 */
@Composable
fun NoPacks(modifier: Modifier, onCreateNewPack: () -> Unit) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(text = stringResource(id = R.string.no_my_packs))
            Spacer(modifier = Modifier.height(8.dp))
            Button(onClick = { onCreateNewPack() }) {
                Text(stringResource(R.string.create_new_pack))
            }
        }

    }
}


/**
 * Clicking anywhere on the card reports the pack to onPackClicked. The delete icon's click handler
 * is built by DeletePackAction from onDeleteClick and this pack.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun EditorPackItem(
    packPreview: PackPreview,
    onDeleteClick: (PackPreview) -> Unit,
    onPackClicked: (PackPreview) -> Unit
) {
    Card(
        onClick = {
            onPackClicked(packPreview)
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 16.dp
            )
    ) {
        Row(
            modifier = Modifier.padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weights 0.2 and 0.8 give the delete button one fifth of the row width and the
            // thumbnails four fifths.
            Box(
                modifier = Modifier.weight(0.2f),
                contentAlignment = Alignment.Center
            ) {
                IconButton(
                    onClick = DeletePackAction(onDeleteClick, packPreview),
                    content = {
                        Icon(
                            Icons.Default.Delete,
                            contentDescription = stringResource(R.string.content_description_delete)
                        )
                    }
                )
            }
            Column(
                modifier = Modifier.weight(0.8f)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                ) {
                    val imagesList = packPreview.editorList
                    // At most four thumbnails are drawn. Row weights are shared out in proportion,
                    // so the drawn images split the width equally: two images take half each. An
                    // empty list leaves a blank strip 50dp high.
                    val maxImagesCount = min(4, imagesList.size)
                    repeat(maxImagesCount) {
                        GlideImage(
                            model = imagesList[it],
                            contentDescription = stringResource(R.string.content_image_sticker),
                            modifier = Modifier
                                .weight(0.25f)
                                .fillMaxHeight(),
                            contentScale = ContentScale.Inside
                        )
                    }
                }
            }
        }
    }
}
