/*
 * Checks destination search, routing, the Street View hand-off, stopping and the resumption of a
 * saved route on the map screen. Every test starts from MainActivity with one fix given and the
 * splash passed. Tests act on the search field and buttons, then read results from Compose
 * semantics through MapScreenDriver, from requests recorded by StandInServer and from the shared
 * preferences the screen writes. routeToMagnoliaGrill is the shared path to a shown route: it
 * types, waits for the suggestion, taps it and waits for the route card.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.dorranor.gps.MainActivity
import com.dorranor.gps.R
import com.dorranor.gps.StreetViewActivity
import com.dorranor.gps.TestHost
import com.dorranor.gps.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MapRouteTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()
    private val map = MapScreenDriver(composeRule)

    @Before
    fun start() {
        TestHost.prepare()
        // This fix is the origin that later directions requests must carry.
        map.fix(33.4735, -82.0105)
        map.pastSplash()
    }

    private fun routeToMagnoliaGrill() {
        composeRule.onNodeWithTag("searchField").performTextInput("Magnolia")
        map.waitUntil("suggestions") { map.hasText("Magnolia Grill") }
        composeRule.onNodeWithText("Magnolia Grill", useUnmergedTree = true).performClick()
        map.waitUntil("the route") { map.hasTag("routeInstruction") }
    }

    @Test
    fun suggestionsFollowTheTextAndAPickedOneIsRoutedAndSpoken() {
        composeRule.onNodeWithTag("searchField").performTextInput("Summerville")
        map.waitUntil("suggestions") { map.hasText("Summerville Coffee House") }
        // Suggestions follow the typed text, so another place's name is absent.
        assertFalse(map.hasText("Magnolia Grill"))
        // Clears the field so the next typing starts from empty.
        composeRule.onNodeWithTag("searchField").performTextReplacement("")

        routeToMagnoliaGrill()
        // The most recent directions request, the one made by the picked suggestion.
        val directions = StandInServer.requests.last { it["path"] == "/maps/api/directions/json" }
        // The origin must match the fix given in start, to four decimals.
        assertTrue(directions["query"].orEmpty().contains("origin=33.4735,-82.0105"))
        // stepText is a classic View, so it is found by walking the view tree; the same text must
        // also exist as a Compose node.
        val firstStep = map.views(R.id.stepText).first() as android.widget.TextView
        composeRule.onNodeWithText(firstStep.text.toString(), useUnmergedTree = true).assertExists()
        assertTrue(firstStep.text.startsWith("Head"))
        // Said in the character's voice (from the voice service, or its audio cache for a line heard before).
        map.waitUntil("the first instruction spoken") {
            // Spoken lines are logged under the SPEAK tag, and this check needs both the TURN
            // priority and the exact text of the first step.
            ShadowLog.getLogsForTag("SPEAK").any { it.msg.contains("priority=TURN") && it.msg.contains("text=\"Head north on Milledge Road\"") }
        }
        assertTrue(map.hasText("Stop"))
    }

    @Test
    fun typedAddressIsResolvedAndAnEmptyOneFails() {
        // Submitting with nothing typed must show the empty-destination message.
        composeRule.onNodeWithTag("searchField").performImeAction()
        map.waitUntil("the failure") { map.hasText("Enter a destination first.") }

        composeRule.onNodeWithTag("searchField").performTextInput("Nowhere Special 999")
        composeRule.onNodeWithTag("searchField").performImeAction()
        // An address that can't be resolved shows the failure and leaves no route card.
        map.waitUntil("the failure") { map.hasText("Couldn't find") }
        assertFalse(map.hasTag("routeInstruction"))

        // Replacement, not input, so the failed text isn't kept in front of the new one.
        composeRule.onNodeWithTag("searchField").performTextReplacement("Fresh Fields Market")
        composeRule.onNodeWithTag("searchField").performImeAction()
        map.waitUntil("the route") { map.hasTag("routeInstruction") }
        // The label saved for resuming is the text as typed.
        assertEquals("Fresh Fields Market", map.prefs.getString("last_destination_label", null))
    }

    @Test
    fun directionsRowOpensStreetViewAtTheStepsEnd() {
        routeToMagnoliaGrill()
        // The first btn360 in layout order belongs to the first step's row, which is why the title
        // is "Step 1".
        map.views(R.id.btn360).first().performClick()
        // Robolectric records started activities instead of running them, and nextStartedActivity
        // returns the recorded intent.
        val intent = shadowOf(map.activity).nextStartedActivity
        assertEquals(StreetViewActivity::class.java.name, intent.component?.className)
        assertEquals("Step 1", intent.getStringExtra("title"))
        // Checks only that a real latitude was passed rather than the NaN default.
        assertTrue(intent.getDoubleExtra("lat", Double.NaN) > 33.0)

        // Launches the Street View screen with a copy of the recorded intent.
        ActivityScenario.launch<StreetViewActivity>(Intent(intent)).onActivity { street ->
            shadowOf(android.os.Looper.getMainLooper()).idle()
            val panel = street.findViewById<android.widget.TextView>(R.id.streetViewFragment)
            assertEquals("Step 1", street.findViewById<android.widget.TextView>(R.id.streetTitle).text.toString())
            // The panel starts with a heading and then the latitude at five decimals, formatted
            // here the same way.
            assertTrue(panel.text.startsWith("Street View\n%.5f".format(intent.getDoubleExtra("lat", 0.0))))
        }
    }

    @Test
    fun stopClearsTheRouteAndTheSavedSession() {
        routeToMagnoliaGrill()
        // Dropping to STARTED runs onPause, and the session flag must be saved by then.
        composeRule.activityRule.scenario.moveToState(androidx.lifecycle.Lifecycle.State.STARTED)
        assertTrue(map.prefs.getBoolean("active_route_session", false))
        // Back to RESUMED so that the Stop button can be clicked.
        composeRule.activityRule.scenario.moveToState(androidx.lifecycle.Lifecycle.State.RESUMED)
        composeRule.onNodeWithText("Stop").performClick()
        composeRule.waitForIdle()
        assertFalse(map.hasTag("routeInstruction"))
        assertFalse(map.prefs.getBoolean("active_route_session", false))
        // Stopping also removes the saved destination, not just the session flag.
        assertEquals(null, map.prefs.getString("last_destination_lat", null))
    }

    @Test
    fun pausedRouteComesBackOnTheNextLaunch() {
        routeToMagnoliaGrill()
        val instruction = (map.views(R.id.stepText).first() as android.widget.TextView).text.toString()
        // Moving to CREATED runs onStop, leaving the route saved for the next launch.
        composeRule.activityRule.scenario.moveToState(androidx.lifecycle.Lifecycle.State.CREATED)
        // The number of directions fetches so far; the relaunch must not add any.
        val fetches = StandInServer.requests.count { it["path"] == "/maps/api/directions/json" }

        ActivityScenario.launch(MainActivity::class.java).use { again ->
            composeRule.mainClock.advanceTimeBy(7_500)
            composeRule.waitForIdle()
            again.onActivity { }
            // The instruction shown before the relaunch must reappear.
            map.waitUntil("the restored route") { map.hasText(instruction) }
        }
        // An equal count shows the route came from the saved session and not from a new request.
        assertEquals("not asked for again", fetches, StandInServer.requests.count { it["path"] == "/maps/api/directions/json" })
    }

    @Test
    fun whereAmIShowsTheUserSpeedAndTheRoadsLimit() {
        map.waitUntil("the speed limit") { map.hasText("Limit 30") }
        assertTrue(map.hasText("You"))
        // The start fix has speed 0, so the user reads 0 mph.
        assertTrue(map.hasText("0 mph"))
    }
}
