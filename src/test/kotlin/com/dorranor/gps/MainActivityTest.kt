/*
 * Robolectric tests of MainActivity's start, with fine location granted before each test. The
 * splash shows first, and the map node tagged GoogleMap appears only after the test clock passes
 * about seven seconds. Pressing back on the map finishes the activity.
 */
package com.dorranor.gps

import android.Manifest
import android.app.Application
import android.view.WindowManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import com.google.android.libraries.places.api.Places
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Before
    fun grantLocation() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @Test
    fun startShowsSplashThenMap() {
        // With auto-advance off, time moves only through advanceTimeBy, so the splash is checked
        // at exactly 1 s and the map at 7.5 s (1 000 + 6 500).
        composeRule.mainClock.autoAdvance = false
        composeRule.mainClock.advanceTimeBy(1_000)
        val window = composeRule.activity.window
        // By the time the splash shows, the window keeps the screen on and Places is initialized.
        assertTrue(window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertTrue(Places.isInitialized())
        assertEquals(0, composeRule.onAllNodesWithTag("GoogleMap").fetchSemanticsNodes().size)

        composeRule.mainClock.advanceTimeBy(6_500)
        composeRule.onNodeWithTag("GoogleMap").assertIsDisplayed()
    }

    @Test
    fun backOnMapFinishesActivity() {
        // Auto-advance stays on here, and 7.5 s of clock gets past the splash as in the test
        // above.
        composeRule.mainClock.advanceTimeBy(7_500)
        composeRule.onNodeWithTag("GoogleMap").assertIsDisplayed()
        Espresso.pressBackUnconditionally()
        assertTrue(composeRule.activity.isFinishing)
    }
}
