/*
 * Shows the sticker categories as a scrolling list of clickable cards. CategoryScreen reads the
 * list from CategoryViewModel and emits one CategoryItem per entry, passing a CategoryClickHandler
 * so a tap navigates through the given NavHostController. Each card layers a remote image over a
 * circular drawable, with the category name beside it.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.lansara.arabstickerswtsp.R
import com.lansara.arabstickerswtsp.models.raw.Category
import com.lansara.arabstickerswtsp.viewmodels.CategoryViewModel

/**
 * The view model defaults to one built by the Compose viewModel helper with its factory, so
 * callers usually pass only navController.
 */
@Composable
fun CategoryScreen(
    model: CategoryViewModel = viewModel(factory = CategoryViewModel.factory),
    navController: NavHostController
) {
    val categoryList = model.categoryList

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Items are addressed by index: for 3 categories, indices 0, 1 and 2 each render one card,
        // and each gets its own handler wrapping the same navController.
        items(categoryList.size) {
            CategoryItem(categoryList[it], CategoryClickHandler(navController))
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class, ExperimentalGlideComposeApi::class)
@Composable
fun CategoryItem(
    category: Category,
    onCategoryClicked: (Category) -> Unit
) {
    // The whole card is the tap target and hands its own category to the callback.
    Card(
        onClick = { onCategoryClicked(category) }
    ) {
        Row(
            modifier = Modifier.padding(8.dp),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        ) {
            // Box children stack in order, so the drawable is drawn first and the loaded image on
            // top, both centred.
            Box(contentAlignment = Alignment.Center) {
                // At 75dp this circle is 5dp wider than the 70dp image, leaving a 2.5dp ring
                // visible on each side.
                Image(
                    painter = painterResource(R.drawable.ic_category_circle),
                    contentDescription = stringResource(R.string.content_category_image),
                    modifier = Modifier.size(75.dp)
                )
                GlideImage(
                    model = category.categoryLink,
                    contentDescription = stringResource(R.string.content_category_image),
                    modifier = Modifier
                        .size(70.dp)
                        .clip(CircleShape)
                        .background(Color.White)
                )
            }
            // The 75dp height matches the ring so the centred name lines up with the image while
            // filling the rest of the row.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(75.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = category.name,
                    style = MaterialTheme.typography.titleLarge
                )
            }
        }
    }
}
