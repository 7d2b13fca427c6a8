/*
 * Shows editor templates as a scrollable tab row of categories above a horizontal pager, with each
 * page a grid of template cards. The view model's editorSelectionCategory state drives everything:
 * its Success list supplies the pager's page count, the tabs and the pages, and any other state
 * leaves the column empty. Tabs and pager share one PagerState, so clicking a tab animates the
 * pager and swiping moves the selected tab. Clicking a card stores that object in the view model's
 * selectedEditorObject before navigating to the "EDITOR" route.
 */
package com.lansara.arabstickerswtsp.ui

import android.graphics.Color as AndroidColor
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.compose.GlideImage
import com.lansara.arabstickerswtsp.R
import com.lansara.arabstickerswtsp.models.editor.EditorCategory
import com.lansara.arabstickerswtsp.models.editor.EditorObject
import com.lansara.arabstickerswtsp.viewmodels.EditorSelectionState
import com.lansara.arabstickerswtsp.viewmodels.EditorViewModel

/**
 * Log tag used by the debug logs in EditorSelectionScreen and EditorItem.
 */
private const val TAG = "EditorSelectionScreen"

@Composable
fun EditorSelectionScreen(
    editorViewModel: EditorViewModel,
    navHostController: NavHostController,
    categoryId: Int? = null
) {
    val editorSelectionCategory = editorViewModel.editorSelectionCategory
    // pageCount is a lambda that is read again on each use, so the page count follows the state: 0
    // pages until a Success arrives, then one page per category.
    val pagerState =
        rememberPagerState(pageCount = { (editorSelectionCategory.value as? EditorSelectionState.Success)?.editorCategoryList?.size ?: 0 })

    // Fetch categories on LaunchedEffect
    LaunchedEffect(key1 = true) {
        // A constant key makes this fetch run once when the screen enters composition, not on
        // every recomposition.
        editorViewModel.fetchEditorCategories()
    }
    val selectionState = editorSelectionCategory.value
    // This is keyed on the current state value, so it runs again once the categories arrive. It
    // then jumps without animation to the page of categoryId. For example, with categoryId 7 and
    // category ids [3, 7, 9], indexOfFirst gives 1 and the pager shows page 1. A null id, an id of
    // -1, a missing id (index -1) and a non-Success state all leave the page unchanged.
    LaunchedEffect(key1 =(selectionState)){
        categoryId?.let {
            Log.d(TAG, "EditorSelectionScreen: $it")
            if (categoryId != -1) {
                (editorSelectionCategory.value as? EditorSelectionState.Success)?.editorCategoryList?.indexOfFirst {
                    it.id == categoryId
                }?.let {
                    if (it != -1){
                        pagerState.scrollToPage(it)
                    }
                }
            }
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // Only the Success state draws anything. Loading or error states leave this column blank.
        when (selectionState) {
            is EditorSelectionState.Success -> {
                TabLayout(selectionState.editorCategoryList, pagerState)
                TabContent(pagerState, editorViewModel, selectionState.editorCategoryList,navHostController)
            }
        }
    }

}

@Composable
fun TabLayout(editorCategoryList: List<EditorCategory>, pagerState: PagerState) {
    // The scope is tied to this composable and is passed to onTabClick so the tab click can launch
    // the suspend scroll animation.
    val scope = rememberCoroutineScope()
    // Reading currentPage here makes the row recompose as the pager settles on a new page, so the
    // highlighted tab follows swipes.
    val selectedIndex = pagerState.currentPage
    ScrollableTabRow(
        selectedTabIndex = selectedIndex,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        containerColor = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
        edgePadding = 16.dp
    ) {
        editorCategoryList.forEachIndexed { index, stickerCategory ->
            val selected = pagerState.currentPage == index
            // Add tabs for all of
            // our list
            Tab(
                selected = selected,
                onClick = onTabClick(scope, pagerState, index, stickerCategory),
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.surface),
                text = { TabTitle(stickerCategory) },
                selectedContentColor = MaterialTheme.colorScheme.onSurface,
                unselectedContentColor = MaterialTheme.colorScheme.onSurface
            )

        }
    }
}

/**
 * Each page looks up categories[page]. This stays in range because the pager's pageCount comes
 * from the size of the same category list.
 */
@Composable
fun TabContent(
    pagerState: PagerState,
    editorViewModel: EditorViewModel,
    categories: List<EditorCategory>,
    navHostController: NavHostController
) {
    // on below line we are specifying the state of pager.
    HorizontalPager(
        // on below line we are specifying
        // state and the modifier.
        state = pagerState,
        modifier = Modifier.fillMaxSize()
    ) { page ->
        EditorSelectionSection(
            editorViewModel,
            categories[page].editorObjects,
            onEditorItemClick(editorViewModel, navHostController)
        )
    }
}

@Composable
fun EditorSelectionSection(
    editorViewModel: EditorViewModel,
    list: List<EditorObject>,
    onItemClicked: (EditorObject) -> Unit
) {
    // Adaptive(100.dp) fits as many columns of at least 100dp as the width allows. For example,
    // 360dp minus 16dp of horizontal padding leaves 344dp: three columns need 3·100 + 2·8 = 316dp
    // and fit, while four would need 424dp.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(100.dp),
        contentPadding = PaddingValues(
            top = 8.dp,
        ),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        modifier = Modifier.padding(horizontal = 8.dp)
    ) {
        // Cells are built by index, and EditorSelectionItem reads list[index] itself.
        items(list.size) { index ->
            EditorSelectionItem(list, onItemClicked, index)
        }
    }


}

/**
 * Draws a template image with its text overlaid in a sub-box placed by the object's orientation
 * and sized by its textWidth and textHeight. Callers can pass their own text and textStyle states.
 * EditorCardItem does this for the style, so the same state object is handed to AutoResizedText.
 */
@Composable
fun EditorItem(
    modifier: Modifier,
    editorObject: EditorObject,
    thumb: Boolean = true,
    textStyle: MutableState<TextStyle> = mutableStateOf(
        MaterialTheme.typography.titleMedium.copy(
            fontSize = 22.sp
        )
    ),
    requestBuilderTransform: (RequestBuilder<Drawable>) -> RequestBuilder<Drawable> = { it },
    text: MutableState<String> = mutableStateOf(
        editorObject.text ?: ""
    ),
    forceCalculate: Boolean = false
) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // thumb picks the small thumbLink for grid cards and the full link otherwise.
        GlideImage(
            model = if (thumb) editorObject.thumbLink else editorObject.link,
            contentDescription = stringResource(R.string.content_image_sticker),
            modifier = Modifier.fillMaxSize(),
            requestBuilderTransform = requestBuilderTransform
        )
        // Orientation "b" anchors the text box to the bottom-left and "l" to the top-right. Any
        // other value, including null, anchors it to the top-left.
        val orientationAlignment = when (editorObject.orientation) {
            "b" -> Alignment.BottomStart
            "l" -> Alignment.TopEnd
            else -> Alignment.TopStart
        }

        // textWidth and textHeight are treated as sizes on a 512-unit scale and become fractions
        // of this box. For example, a textWidth of 256 gives half the width, and 512 gives the
        // full width.
        Box(
            modifier = Modifier
                .align(orientationAlignment)
                .fillMaxWidth(
                    (editorObject.textWidth).div(
                        512f
                    )
                )
                .fillMaxHeight(
                    (editorObject.textHeight).div(
                        512f
                    )
                ), contentAlignment = Alignment.Center
        ) {
            // This log runs on every recomposition of the text box.
            Log.d(TAG, "EditorItem: ${text.value}")
            // editorObject.color must be non-null and in a form Color.parseColor accepts, such as
            // "#RRGGBB". Otherwise this call throws during composition.
            AutoResizedText(
                editorObject = editorObject,
                resizedTextStyle = textStyle,
                modifier = Modifier.align(Alignment.Center),
                color = Color(
                    AndroidColor.parseColor(
                        editorObject.color!!
                    )
                ),
                forceCalculate = forceCalculate,
                text = text.value
            )
        }
    }
}

@Composable
fun EditorCardItem(
    modifier: Modifier,
    editorObject: EditorObject,
    onItemClicked: (EditorObject) -> Unit
) {
    Card(
        onClick = {
            onItemClicked(editorObject)
        },
    ) {
        // The typography is read here because the remember lambda below is not composable.
        val titleMedium = MaterialTheme.typography.titleMedium
        // remember keeps one MutableState per card across recompositions, so the style object
        // passed to AutoResizedText stays the same.
        val textStyle = remember {
            mutableStateOf(
                titleMedium.copy(
                    fontSize = 22.sp
                )
            )
        }
        // The modifier comes from EditorSelectionItem and sizes the image area. The "edit" strip
        // below it is added inside the same card.
        EditorItem(modifier, editorObject, textStyle = textStyle)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.primaryContainer)
                .padding(4.dp), contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.edit),
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

// A tab's click shows its category's page.
fun onTabClick(scope: CoroutineScope, pagerState: PagerState, index: Int, category: EditorCategory): () -> Unit = {
    scope.launch { pagerState.animateScrollToPage(index) }
}

@Composable
fun TabTitle(category: EditorCategory) {
    Text(text = category.name)
}

// A chosen template opens the editor on it.
fun onEditorItemClick(editorViewModel: EditorViewModel, navHostController: NavHostController): (EditorObject) -> Unit = {
    editorViewModel.selectedEditorObject.value = it
    navHostController.navigate("EDITOR")
}

@Composable
fun EditorSelectionItem(list: List<EditorObject>, onItemClicked: (EditorObject) -> Unit, index: Int) {
    // aspectRatio(1f) makes each card's image area square. Its width is set by the grid column,
    // and its height matches that width.
    EditorCardItem(Modifier.fillMaxWidth().aspectRatio(1f), list[index], onItemClicked)
}
