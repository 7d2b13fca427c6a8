/*
 * Hosts every screen of the app in one activity. onCreate registers the WhatsApp result launcher
 * and starts two collectors on MainViewModel's streams: one opens WhatsApp's add-pack intent,
 * after an interstitial when one comes with it, and the other shows the review prompt. It then
 * sets the Compose content, which provides the launcher and a shared LazyListState as composition
 * locals. AppNavHost maps route strings to screens, starting at SPLASH, and adds the remove-ads
 * button and tab bar only on the four top-level routes.
 */
package com.lansara.arabstickerswtsp

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.ui.RandomScreen
import com.lansara.arabstickerswtsp.ui.CategoryScreen
import com.lansara.arabstickerswtsp.ui.EditorMyPacksScreen
import com.lansara.arabstickerswtsp.ui.EditorPackScreen
import com.lansara.arabstickerswtsp.ui.EditorScreen
import com.lansara.arabstickerswtsp.ui.EditorSelectionScreen
import com.lansara.arabstickerswtsp.ui.InnerCategoryScreen
import com.lansara.arabstickerswtsp.ui.LocalListProvider
import com.lansara.arabstickerswtsp.ui.MainScreen
import com.lansara.arabstickerswtsp.ui.PackDetailsScreen
import com.lansara.arabstickerswtsp.ui.SplashScreen
import com.lansara.arabstickerswtsp.ui.showInterstital
import com.lansara.arabstickerswtsp.ui.showReviewPopUp
import com.lansara.arabstickerswtsp.utils.ProvideDynamicTheme
import com.lansara.arabstickerswtsp.viewmodels.EditorViewModel
import com.lansara.arabstickerswtsp.viewmodels.MainViewModel
import kotlinx.coroutines.launch

/** Starts WhatsApp's ENABLE_STICKER_PACK intent; its result goes to MainViewModel. */
val LocalWhatsappActivityStarter =
    staticCompositionLocalOf<ActivityResultLauncher<Intent>> { error("No WhatsApp starter") }

/**
 * Route pattern with two optional query arguments. editorViewModel looks the back-stack entry up
 * by this same string, so both uses must stay equal.
 */
private const val EDITOR_PACK = "EDITOR_PACK?id={id}&editor_category_id={editor_category_id}"

/** The app's only activity: the theme and the navigation graph of its screens. */
class MainActivity : ComponentActivity() {

    /**
     * Built by MainViewModel.factory and kept across configuration changes; this one instance goes
     * to every screen that takes a MainViewModel.
     */
    private val mainViewModel: MainViewModel by viewModels { MainViewModel.factory }
    private lateinit var whatsappStarter: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate because result launchers must be registered before the activity
        // is started; every result code, success or cancel, is passed to the view model.
        whatsappStarter = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            mainViewModel.onWhatsappResult(it.resultCode)
        }
        // Each emission is an intent with an optional interstitial. With no ad, WhatsApp opens at
        // once; otherwise it opens only from the ad's dismiss callback, after the view model hears
        // of the dismissal.
        lifecycleScope.launch {
            mainViewModel.addToWhatsapp.collect { (intent, ad) ->
                if (ad == null) startWhatsapp(intent)
                else showInterstital(this@MainActivity, ad) {
                    mainViewModel.onInterstitialAdDismissed()
                    startWhatsapp(intent)
                }
            }
        }
        // Runs in its own coroutine because collect suspends for as long as its flow runs, so it
        // would block any collect placed after it.
        lifecycleScope.launch {
            mainViewModel.review.collect { (manager, info) -> showReviewPopUp(this@MainActivity, manager, info) }
        }
        setContent {
            ProvideDynamicTheme {
                // The LazyListState is remembered above the NavHost, so every screen reading
                // LocalListProvider shares one scroll state across navigation.
                CompositionLocalProvider(
                    LocalWhatsappActivityStarter provides whatsappStarter,
                    LocalListProvider provides rememberLazyListState()
                ) {
                    Surface(modifier = Modifier.fillMaxSize()) { AppNavHost(mainViewModel) }
                }
            }
        }
    }

    /**
     * launch throws ActivityNotFoundException when no installed app handles the intent. The toast
     * and a RESULT_CANCELED sent on make the view model see this the same way as a user cancel.
     */
    private fun startWhatsapp(intent: Intent) {
        try {
            whatsappStarter.launch(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show()
            mainViewModel.onWhatsappResult(RESULT_CANCELED)
        }
    }
}

@Composable
private fun AppNavHost(mainViewModel: MainViewModel) {
    val navController = rememberNavController()
    // Hoisted here so it survives recomposition. Only EditorPackScreen receives it and may store a
    // callback in it; it is null when none is set.
    val handleExit: MutableState<(() -> Unit)?> = remember { mutableStateOf(null) }
    // Observed as state, so each navigation recomposes this function and updates the bar's
    // selection and visibility.
    val current by navController.currentBackStackEntryAsState()
    Column {
        // weight(1f) gives the NavHost all the height left over by the optional button and bar
        // below it.
        NavHost(navController, startDestination = "SPLASH", modifier = Modifier.weight(1f)) {
            composable("SPLASH") { SplashScreen(navController = navController) }
            composable("MAIN") { MainScreen(mainViewModel, navController) }
            composable("STICKER_INNER") { PackDetailsScreen(mainViewModel, navController) }
            composable("CATEGORY_INNER/{id}", listOf(navArgument("id") { type = NavType.IntType })) {
                InnerCategoryScreen(mainViewModel, navController, it.arguments!!.getInt("id"))
            }
            composable("CATEGORIES") { CategoryScreen(navController = navController) }
            composable("RANDOM") { RandomScreen(mainViewModel = mainViewModel, navHostController = navController) }
            composable("MY_PACKS") { EditorMyPacksScreen(navHostController = navController) }
            composable(
                EDITOR_PACK, listOf(
                    navArgument("id") { nullable = true },
                    navArgument("editor_category_id") { nullable = true })
            ) {
                // Both are optional strings, and an absent one gives null: EDITOR_PACK?id=abc
                // gives id abc and categoryId null.
                val id = it.arguments?.getString("id")
                val categoryId = it.arguments?.getString("editor_category_id")
                // viewModel() stores this instance in the EDITOR_PACK back-stack entry, where
                // editorViewModel later finds it for the selector and editor screens.
                EditorPackScreen(
                    model = viewModel(factory = EditorViewModel.createFactory(id, categoryId)),
                    navController = navController,
                    handleExit = handleExit
                )
            }
            composable(
                "EDITOR_SELECTOR?selected_id={selected_id}",
                listOf(navArgument("selected_id") { nullable = true })
            ) {
                // toIntOrNull makes an absent or non-numeric value null; "3" gives 3.
                EditorSelectionScreen(
                    editorViewModel(navController), navController,
                    it.arguments?.getString("selected_id")?.toIntOrNull()
                )
            }
            // Reachable only with EDITOR_PACK below it in the back stack, because
            // getBackStackEntry throws when that route is absent.
            composable("EDITOR") { EditorScreen(editorViewModel(navController), navController) }
        }
        // For routes with arguments this is the pattern, e.g. CATEGORY_INNER/{id}. Such a pattern
        // matches none of the four names, so inner screens show neither the button nor the bar.
        val route = current?.destination?.route
        if (route in listOf("MAIN", "CATEGORIES", "RANDOM", "MY_PACKS")) {
            if (!mainViewModel.isUserPremium()) {
                TextButton(onClick = mainViewModel::onRemoveAdsClicked, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.remove_ads))
                }
            }
            TopLevelBar(navController, route)
        }
    }
}

/** The pack's view model, shared by the editor's screens above it in the back stack. */
@Composable
private fun editorViewModel(navController: NavHostController): EditorViewModel {
    // remember keeps the first lookup. The instance already sits in that entry's store, so the
    // factory with a null id is only used if none exists yet.
    val packEntry = remember { navController.getBackStackEntry(EDITOR_PACK) }
    return viewModel(packEntry, factory = EditorViewModel.createFactory(null))
}

/** The top-level screens: the main list, the categories, the random pack and the user's packs. */
@Composable
private fun TopLevelBar(navController: NavHostController, route: String?) {
    NavigationBar {
        // Each triple holds a route, its label resource and its icon; the list order is the tab
        // order.
        listOf<Triple<String, Int, @Composable () -> Unit>>(
            Triple("MAIN", R.string.tab_main, { Icon(Icons.Default.Home, "MAIN") }),
            Triple("CATEGORIES", R.string.tab_categories, { Icon(painterResource(R.drawable.ic_category_circle), "CATEGORIES", Modifier.size(24.dp)) }),
            Triple("RANDOM", R.string.tab_random, { Icon(painterResource(R.drawable.ic_dice), "RANDOM", Modifier.size(24.dp)) }),
            Triple("MY_PACKS", R.string.tab_my_packs, { Icon(Icons.Default.Edit, "MY_PACKS") })
        ).forEach { (destination, label, icon) ->
            NavigationBarItem(
                selected = route == destination,
                onClick = {
                    navController.navigate(destination) {
                        // Pops everything above MAIN before pushing the tab, so MAIN, then
                        // CATEGORIES, then RANDOM leaves a stack of MAIN and RANDOM;
                        // launchSingleTop stops a repeat tap from stacking a copy.
                        popUpTo("MAIN")
                        launchSingleTop = true
                    }
                },
                icon = icon,
                label = { Text(stringResource(label)) }
            )
        }
    }
}
