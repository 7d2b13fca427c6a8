/*
 * On each value of the splash view model's next flow, leaves the splash screen for MAIN, then may
 * open one more route.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.navigation.NavController
import com.lansara.arabstickerswtsp.viewmodels.SplashViewModel
import kotlinx.coroutines.CoroutineScope

internal class SplashNavigationEffect(
    private val splashViewModel: SplashViewModel,
    private val navController: NavController
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        splashViewModel.next.collect { value ->
            // Replace the splash screen with the main screen, then open the requested route if any
            navController.navigate("MAIN") {
                // inclusive removes SPLASH itself from the back stack, so Back from MAIN does not
                // return to it.
                popUpTo("SPLASH") {
                    inclusive = true
                }
            }
            // A null value stops at MAIN; otherwise the route is pushed on top, so Back returns to
            // MAIN.
            value?.let { nextRoute ->
                navController.navigate(
                    route = nextRoute,
                )
            }
        }
    }
}
