/*
 * Robolectric tests of the app's outside services, each launching MainActivity through
 * TestContent. A purchase reaches the app only by calling its private PurchasesUpdatedListener
 * directly. After that call the user is subscribed and MainActivity is started again, and a
 * subscribed user loses the remove ads entry and the exit dialog. Other tests check that an added
 * pack leads to a review request that stays due, and that allowing notifications requests
 * POST_NOTIFICATIONS. The last test checks that the dark, non-dynamic theme uses whatsapp_green as
 * its primary colour.
 */
package com.lansara.arabstickerswtsp

import android.Manifest
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.lansara.arabstickerswtsp.TestContent.addFirstPack
import com.lansara.arabstickerswtsp.TestContent.idleUntil
import com.lansara.arabstickerswtsp.TestContent.launchToMainList
import com.lansara.arabstickerswtsp.TestContent.waitForText
import com.lansara.arabstickerswtsp.di.AppContainer
import com.lansara.arabstickerswtsp.ui.theme.whatsapp_green
import com.lansara.arabstickerswtsp.utils.ProvideDynamicTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** Jobs 10, 11 and 12: the subscription, the review prompt, the notification permission and the theme. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
class ServicesJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule(TestContent.effectContext)

    private val app get() = TestContent.app

    /** Remove ads asks the billing library, which finds no store here; only a purchase handed to the app's listener makes the user premium. */
    @Test
    fun aPurchaseUpdateMakesTheUserPremiumAndRelaunchesTheApp() {
        compose.launchToMainList()
        // The count is taken before the tap, so the wait below reacts only to new billing log
        // lines.
        val billingLogs = ShadowLog.getLogsForTag("BillingClient").size
        compose.onNodeWithText(app.getString(R.string.remove_ads)).performClick()
        compose.idleUntil { ShadowLog.getLogsForTag("BillingClient").size > billingLogs }
        // The billing flow alone leaves the user unpaid.
        assertFalse(app.container.sharedPreferencesManager.isSubscribed)

        // The purchase is built from its JSON form with an empty signature; it never passes
        // through a billing service.
        val purchase = Purchase("""{"productIds":["com.lansara.arabstickerswtsp1"],"purchaseState":0,"purchaseToken":"t","acknowledged":false}""", "")
        val listener = AppContainer::class.java.getDeclaredField("purchasesUpdatedListener")
            .apply { isAccessible = true }.get(app.container) as PurchasesUpdatedListener
        // Calling the listener with an OK result is the only route here to a completed purchase.
        listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), listOf(purchase))
        // The relaunch goes through the application context, so it is read from the application's
        // shadow, not the activity's.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(app.container.sharedPreferencesManager.isSubscribed)
        // The exact list means the purchase was the only event logged in this test.
        assertEquals(listOf("add_no_ads"), TestContent.loggedEvents())
    }

    @Test
    fun aPremiumUserLeavesWithoutTheExitDialog() {
        // Set before launch, so the main screen starts as premium.
        app.container.sharedPreferencesManager.setSubscribed(true)
        val scenario = compose.launchToMainList()
        compose.onNodeWithText(app.getString(R.string.remove_ads)).assertDoesNotExist()
        Espresso.pressBackUnconditionally()
        compose.onNodeWithText(app.getString(R.string.exit_app_confirm)).assertDoesNotExist()
        // With no dialog, back finishes the activity at once.
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    /** No Play Store runs here, so the review library refuses the flow and the prompt stays due. */
    @Test
    fun afterAnAddedPackTheMainScreenAsksTheReviewService() {
        val scenario = compose.launchToMainList()
        compose.addFirstPack(scenario)
        // The review request is awaited on the recreated screen.
        scenario.recreate()
        compose.waitForText("ضحك 1")
        // Looks for the review library's log line under any tag.
        compose.idleUntil { ShadowLog.getLogs().any { "requestInAppReview" in it.msg } }
        assertFalse(app.container.sharedPreferencesManager.hasShown())
    }

    @Test
    fun allowingNotificationsAsksForThePermission() {
        // A plain launch leaves the permission dialog up for the Allow tap.
        val scenario = TestContent.launch()
        compose.waitForText(app.getString(R.string.allow))
        compose.onNodeWithText(app.getString(R.string.allow)).performClick()
        compose.waitForText("ضحك 1")
        scenario.onActivity {
            // Robolectric records the request, and POST_NOTIFICATIONS must be among its
            // permissions.
            assertTrue(shadowOf(it).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS))
        }
    }

    @Test
    fun theThemeFoundByNameGivesItsColours() {
        var primary = Color.Unspecified
        TestContent.launch().use { scenario ->
            scenario.onActivity {
                // Replaces the activity's content with only the theme, capturing the primary
                // colour it provides.
                it.setContent { ProvideDynamicTheme(darkTheme = true, dynamicColor = false) { primary = MaterialTheme.colorScheme.primary } }
            }
            // Waits for composition to write the colour.
            compose.waitUntil(5_000) { primary == whatsapp_green }
        }
    }
}
