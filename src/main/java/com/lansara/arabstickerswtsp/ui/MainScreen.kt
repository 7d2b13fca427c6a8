/*
 * Renders the app's home screen and holds helpers for ads, links, billing and reviews. At first
 * composition it starts two view-model coroutines, one for loading and one for purchases. It may
 * then show the notification permission dialog and the exit dialog with its preloaded banner.
 * Below these it draws a scrolling list with an optional slider row and one row per sticker pack
 * state. The back handler and the exit dialog share the remembered showExitConfirmation flag. The
 * view model's shouldShowPermission flag decides whether the permission dialog is in composition.
 */
package com.lansara.arabstickerswtsp.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavController

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.bumptech.glide.integration.compose.GlideImage
import com.lansara.arabstickerswtsp.App
import com.lansara.arabstickerswtsp.R
import com.lansara.arabstickerswtsp.models.raw.Slider
import com.lansara.arabstickerswtsp.repo.AdsRepository
import com.lansara.arabstickerswtsp.viewmodels.MainViewModel
import com.lansara.arabstickerswtsp.viewmodels.StickerUiState
import com.lansara.arabstickerswtsp.viewmodels.UiState
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

import kotlinx.coroutines.launch

private const val TAG = "MainScreen"
internal var userInteract = false

@Composable
fun MainScreen(
    mainViewModel: MainViewModel,
    navController: NavController
) {
    // The cast throws ClassCastException unless the composition context is itself an Activity, so
    // this screen must be hosted directly in one.
    val activity = LocalContext.current as Activity
    // Likewise requires the application object to be App, which is handed to the purchase effect.
    val app = activity.application as App
    val coroutineScope = rememberCoroutineScope()
    val uiStateList = mainViewModel.uiStateList
    val sliderList = mainViewModel.sliderList
    // Remembered across recompositions: a back press sets it to true, and ExitAppConfirmation
    // reads it to decide whether its dialog is shown.
    val showExitConfirmation = remember { mutableStateOf(false) }

    // The flag is set first for everyone, but premium users finish at once; the dialog composable
    // below is only called for non-premium users, so they are the only ones who see it.
    BackHandler {
        showExitConfirmation.value = true
        if (mainViewModel.isUserPremium()) {
            activity.finish()
        }
    }

    // Keyed on a constant, so the block runs once when MainScreen enters composition. The two
    // launches run concurrently in the remembered scope, which is cancelled when the screen leaves
    // composition.
    LaunchedEffect(true) {
        coroutineScope.launch(block = MainScreenLoadEffect(mainViewModel))

        coroutineScope.launch(block = MainScreenPurchaseEffect(mainViewModel, activity, app))
    }

    // Reading the state value makes this branch recompose when the flag changes. The dismiss
    // callback clears it, which removes the permission composable.
    if (mainViewModel.shouldShowPermission.value) {
        FeatureThatRequiresNotificationPermission {
            //change the value
            mainViewModel.shouldShowPermission.value = false
        }
    }

    // Premium status is checked again on every recomposition, so the exit dialog disappears once
    // the user becomes premium.
    if (!mainViewModel.isUserPremium()) {
        ExitAppConfirmation(showExitConfirmation) {
            activity.finish()
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AdTextNote()
            // The list state comes from a composition local rather than being remembered here, so
            // an ancestor owns the scroll position.
            val state = LocalListProvider.current
            LazyColumn(
                state = state,
                contentPadding = PaddingValues(top = 8.dp, bottom = 48.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The whole slider list goes into one item and is skipped when empty. Each items
                // block numbers its own indices from 0, so pack indices stay the same whether or
                // not the slider row is present.
                if (sliderList.size > 0) {
                    items(1, itemContent = { SliderRowItem(sliderList)(this, it) })
                }
                items(
                    uiStateList.size,
                    itemContent = { StickerPackListItem(
                        uiStateList,
                        mainViewModel,
                        navController
                    )(this, it) }
                )
            }
        }
    }
}

@Composable
fun AdTextNote() {
    Text(
        stringResource(id = R.string.ad_notice), modifier = Modifier
            .fillMaxWidth()
            .padding(
                PaddingValues(
                    start = 8.dp,
                    top = 8.dp,
                    end = 8.dp,
                    bottom = 0.dp
                )
            ),
        textAlign = TextAlign.Center
    )
}

@Composable
fun SliderItem(modifier: Modifier = Modifier, slider: Slider) {
    val activity = LocalContext.current as Activity

    // A tap opens the slider's url only when it is non-null. The image is loaded from sliderLink,
    // and the caller's modifier sizes the inner Box, not the Card.
    Card(
        onClick = {
            slider.url?.let { link ->
                openUrl(activity, link)
            }
        }
    ) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            GlideImage(
                model = slider.sliderLink,
                contentDescription = stringResource(id = R.string.content_image_slider),
                contentScale = ContentScale.Crop

            )
        }
    }
}

@Composable
fun StickerPackItem(
    modifier: Modifier = Modifier,
    uiState: UiState,
    onPackClicked: (UiState) -> Unit,
    onAddPackClicked: (UiState) -> Unit
) {

    val stickerPackPreview = uiState.packPreview
    // The pack's state holder is read through .value below, so a change in its state recomposes
    // only this item.
    val stickerPackState = uiState.stickerUiState

    Card(
        onClick = {
            onPackClicked(uiState)
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)

    ) {
        Row(
            modifier = Modifier.padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.weight(0.2f),
                contentAlignment = Alignment.Center
            ) {
                // Each state gets its own widget in the left 20% column: a spinner while loading,
                // a check when already added, an add button when idle and a determinate spinner
                // while downloading. Any other state leaves the box empty.
                if (stickerPackState.value is StickerUiState.Loading) {
                    CircularProgressIndicator()
                }

                if (stickerPackState.value is StickerUiState.AlreadyAdded) {
                    Icon(Icons.Filled.Check, stringResource(id = R.string.content_image_check))
                }

                if (stickerPackState.value is StickerUiState.Idle) {
                    IconButton(
                        onClick = AddPackClickAction(
                            onAddPackClicked,
                            uiState
                        ),
                        content = {
                            Icon(imageVector = Icons.Default.AddCircle, contentDescription = null)
                        })
                }

                if (stickerPackState.value is StickerUiState.Downloading) {
                    // The cast holds because the check on the line above matched Downloading;
                    // progress drives the arc of the spinner.
                    CircularProgressIndicator(
                        progress = (stickerPackState.value as StickerUiState.Downloading).progress,
                    )
                }
            }

            Column(
                modifier = Modifier.weight(0.8f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start

            ) {

                // The pack name is always drawn in bodySmall size. For animated packs a red space
                // plus the animated label is appended in the same size.
                val text = buildAnnotatedString {
                    withStyle(style = SpanStyle(fontSize = MaterialTheme.typography.bodySmall.fontSize)) {
                        append(stickerPackPreview.name)
                    }
                    if (stickerPackPreview.isAnimated) {
                        withStyle(
                            style = SpanStyle(
                                color = Color.Red,
                                fontSize = MaterialTheme.typography.bodySmall.fontSize
                            )
                        ) {
                            append(" ")
                            append(stringResource(id = R.string.animated_stickers))
                        }
                    }
                }
                Text(text = text)

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    val thumbs = stickerPackPreview.thumbList

                    // 0..3 is inclusive, so four thumbnails are drawn, each with weight 0.25
                    // across the 50dp row. thumbList must hold at least four entries or indexing
                    // throws.
                    for (i in 0..3) {
                        val thumb = thumbs[i]
                        GlideImage(
                            model = thumb,
                            contentDescription = stringResource(id = R.string.content_image_sticker),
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

@Composable
fun ExitAppConfirmation(
    show: MutableState<Boolean>,
    onConfirm: () -> Unit
) {
    // Holds a single AdView for this composable so the banner can load before the dialog is opened
    // and is ready when it appears.
    val preloadedAdBanner = remember {
        mutableStateOf<AdView?>(null)
    }

    val context = LocalContext.current

    // Sets the medium rectangle size and chooses the test or production unit id string from
    // AdsRepository.isTest(), then starts an asynchronous load.
    fun loadAd(ad: AdView, context: Context) {
        ad.setAdSize(AdSize.MEDIUM_RECTANGLE)
        val unitId = if (AdsRepository.isTest()) {
            context.getString(R.string.testBanner)
        } else {
            context.getString(R.string.squarebanner)
        }
        ad.adUnitId = unitId
        ad.loadAd(AdRequest.Builder().build())
    }

    // The first run sees null, creates and loads the view and stores it. That changes the key and
    // restarts the effect, and the second run finds a non-null value and does nothing, so only one
    // banner is created.
    LaunchedEffect(preloadedAdBanner.value ) {
        if (preloadedAdBanner.value == null){
            val adView = AdView(context)
            loadAd(adView, context)
            preloadedAdBanner.value = adView
        }
    }


    if (show.value) {
        // Shown only while show.value is true. The card content receives the banner, the flag and
        // onConfirm, so closing or confirming is handled inside ExitAppConfirmationContent.
        Dialog(onDismissRequest = IgnoreExitDialogDismiss) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.inverseSurface,
                    contentColor = MaterialTheme.colorScheme.inverseOnSurface
                ),
                content = ExitAppConfirmationContent(preloadedAdBanner, context, show, onConfirm)
            )
        }
    }
}

// Asks for the notification permission on Android 13 and above
@OptIn(ExperimentalPermissionsApi::class)
@Composable
private fun FeatureThatRequiresNotificationPermission(
    onDismiss: () -> Unit
) {
    // Before API 33 there is no runtime notification permission, so onDismiss is called directly
    // during composition to clear the caller's flag.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        onDismiss()
    } else {
        val notificationPermissionState =
            rememberPermissionState(Manifest.permission.POST_NOTIFICATIONS)

        // When the permission is already granted nothing is drawn, and onDismiss is not called on
        // this path.
        if (!notificationPermissionState.status.isGranted) {
            // Local visibility flag, passed to the card content so it can hide the dialog
            // independently of the caller's flag.
            val showDialog = remember { mutableStateOf(true) }

            if (showDialog.value) {
                Dialog(onDismissRequest = IgnoreNotificationDialogDismiss) {
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.inverseSurface,
                            contentColor = MaterialTheme.colorScheme.inverseOnSurface
                        ),
                        content = NotificationPermissionContent(
                            onDismiss,
                            showDialog,
                            notificationPermissionState
                        )
                    )
                }
            }
        }

    }

}

fun showInterstital (activity: Activity, interstitialAd: InterstitialAd, onClosed: () -> Unit) {

    // The callback is attached before show so the dismissal is caught. onClosed is tied only to
    // dismissal of the full-screen ad.
    interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {

        override fun onAdDismissedFullScreenContent() {
            onClosed()
        }
    }
    interstitialAd.show(activity)

}

fun showRewardedAd(activity: Activity, rewardedAd: RewardedAd, onRewarded: (Boolean) -> Unit){
    // Captured by both callbacks below. The reward listener flips it when the user earns the
    // reward, and dismissal reports its value. A completed view gives onRewarded(true), and
    // closing early gives onRewarded(false).
    var reward = false
    rewardedAd.fullScreenContentCallback = object: FullScreenContentCallback(){
        override fun onAdDismissedFullScreenContent() {
            onRewarded(reward)
        }
    }

    rewardedAd.show(activity){
        reward = true
    }
}

// Used to open link on browser
fun openUrl(activity: Activity, url: String) {
    // Any app registered for the URI scheme may handle this. startActivity throws
    // ActivityNotFoundException when none can.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    activity.startActivity(intent)
}

fun buySubscription(activity: Activity, billingClient: BillingClient, productDetails: ProductDetails){
    // Uses the token of the first subscription offer. A product without subscription offers makes
    // the !! throw, and an empty offer list makes get(0) throw.
    val offerToken = productDetails.subscriptionOfferDetails?.get(0)?.offerToken!!
    val offerParam = listOf(
        BillingFlowParams.ProductDetailsParams
            .newBuilder()
            .setProductDetails(productDetails)
            .setOfferToken(offerToken)
            .build()
    )

    val purchaseParam = BillingFlowParams.newBuilder()
        .setProductDetailsParamsList(offerParam)
        .build()

    // The call only opens the Play purchase sheet. The purchase outcome is delivered to the
    // listener the BillingClient was built with, not returned here.
    billingClient.launchBillingFlow(activity, purchaseParam)
}

fun showReviewPopUp(activity: Activity, manager: ReviewManager, reviewInfo: ReviewInfo) {
    // Returns a Task. Success means only that the flow finished; the Play review API does not say
    // whether a review was left.
    val task = manager.launchReviewFlow(activity, reviewInfo)
    task.addOnSuccessListener(IgnoreReviewFlowResult)
}
