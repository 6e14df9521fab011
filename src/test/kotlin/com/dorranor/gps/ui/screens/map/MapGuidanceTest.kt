/*
 * Drives the map screen along a fetched route with simulated GPS fixes, then checks what the voice
 * service was asked to say and what the screen shows. Setup fixes the user at start and gets past
 * the splash. It then fetches the same route through DirectionsRepository to get its polyline and
 * steps, picks the destination from the search suggestions and waits for the route card.
 * driveRoute walks the polyline in hops of about 30 m made by along and sends each hop through
 * driveTo, which advances the looper and Compose clocks before each fix. Both tests count only
 * voice and server requests made after their own starting counts.
 */
package com.dorranor.gps.ui.screens.map

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onNodeWithText
import com.dorranor.gps.MainActivity
import com.dorranor.gps.TestHost
import com.dorranor.gps.data.model.RouteStep
import com.dorranor.gps.data.repository.DirectionsRepository
import com.dorranor.gps.standin.StandInServer
import com.google.android.gms.maps.model.LatLng
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapGuidanceTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()
    private val map = MapScreenDriver(composeRule)
    /**
     * Starting point: the first fix, the origin string of the fetched route and the first hop of
     * driveRoute all begin here.
     */
    private val start = LatLng(33.4735, -82.0105)
    private lateinit var steps: List<RouteStep>
    private lateinit var points: List<LatLng>

    @Before
    fun routeToTheBarbecue() {
        TestHost.prepare()
        map.fix(start.latitude, start.longitude)
        map.pastSplash()
        // The route the app gets from the same service, to drive along.
        val route = DirectionsRepository().getRoutes("${start.latitude},${start.longitude}", "Sandhill Barbecue", "driving", false).first()
        // Each route is a pair of a polyline of (lat, lng) pairs and its steps; the steps are what
        // the turn assertions index into.
        steps = route.second
        // Converted to LatLng for along and bearingBetween; driveRoute drops points[0] and starts
        // from start instead.
        points = route.first.map { LatLng(it.first, it.second) }
        composeRule.onNodeWithTag("searchField").performTextInput("Sandhill")
        // Suggestions arrive asynchronously, so the test polls with waitUntil before tapping.
        map.waitUntil("suggestions") { map.hasText("Sandhill Barbecue") }
        // useUnmergedTree reaches the suggestion's own text node even when it is merged into a
        // clickable row.
        composeRule.onNodeWithText("Sandhill Barbecue", useUnmergedTree = true).performClick()
        map.waitUntil("the route") { map.hasTag("routeInstruction") }
    }

    /**
     * Texts of every voice request so far, with a missing text read as empty; tests drop the count
     * they took before acting.
     */
    private fun spoken() = StandInServer.ttsRequests.map { it["text"].orEmpty() }

    /** The user at [at] after [seconds]: a fix at 10 m/s heading [bearing]. */
    private fun driveTo(at: LatLng, bearing: Float, seconds: Long = 3) {
        // Runs the main looper's delayed work for the gap between fixes, then moves the Compose
        // clock by the same amount so both clocks agree; for example, 3 s is idleFor(3 s) and
        // advanceTimeBy(3000).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        composeRule.mainClock.advanceTimeBy(seconds * 1000)
        // At 10 m/s, the default 3 s gap covers 30 m, which matches the spacing that along
        // produces.
        map.fix(at.latitude, at.longitude, speedMetersPerSecond = 10f, bearing = bearing)
        map.waitUntil("the fix") { true }
        // A wall-clock pause lets work off the main thread progress before Compose is settled.
        Thread.sleep(150)
        composeRule.waitForIdle()
    }

    /** Points every ~30 m along the route from [from] to [to]. */
    private fun along(from: LatLng, to: LatLng): List<LatLng> {
        // The hop count is the distance divided by 30, truncated and at least 1; for example, 95
        // gives 3 hops of about 31.7 each, and 10 gives 1 hop straight to the end.
        val n = (calculateDistance(from, to) / 30f).toInt().coerceAtLeast(1)
        // Linear interpolation in degrees for i = 1..n, so from is excluded and to is always the
        // last point, where the next segment begins.
        return (1..n).map { LatLng(from.latitude + (to.latitude - from.latitude) * it / n, from.longitude + (to.longitude - from.longitude) * it / n) }
    }

    /**
     * The loop stops after the first polyline point equal to until, so an until that is not on the
     * polyline drives the whole route.
     */
    private fun driveRoute(until: LatLng = points.last()) {
        var here = start
        for (next in points.drop(1)) {
            // Every hop in a segment uses that segment's bearing, taken from its start point.
            for (p in along(here, next)) driveTo(p, bearingBetween(here, next))
            here = next
            if (here == until) break
        }
    }

    @Test
    fun drivingTheRouteAdvancesStepsSpeaksEachTurnAndArrives() {
        // steps[1] is read below, so the route needs at least two steps.
        assertTrue(steps.size >= 2)
        val before = spoken().size
        driveRoute()
        map.waitUntil("arrival") { spoken().drop(before).any { it.contains("WE have arrived", ignoreCase = true) } }
        val heard = spoken().drop(before)
        println("voice service heard: $heard")
        val turn = steps[1].instruction
        // substringAfter returns the whole instruction when " onto " is absent, and ifEmpty covers
        // an instruction that ends in " onto "; for example, "Turn left onto Walton Way" gives
        // "Walton Way".
        assertTrue("pre-turn line", heard.any { it.startsWith("In ") && it.contains(turn.substringAfter(" onto ").ifEmpty { turn }, ignoreCase = true) })
        assertTrue("turn-now line", heard.any { it.contains("left.", ignoreCase = true) || it.contains("right.", ignoreCase = true) })
        // An exact string match, so the first step's distance in the served route must render as
        // 0.7 mi.
        assertTrue("post-turn line, with the first step's distance", heard.contains("Now stay on it for 0.7 mi."))
        // Matches on the last 12 characters of the second instruction, so a repeated pre-turn line
        // for that turn makes the count 2 and fails.
        assertEquals("each turn line once", 1, heard.count { it.startsWith("In ") && it.contains(steps[1].instruction.takeLast(12), ignoreCase = true) })
        assertTrue(map.hasText("WE have arrived."))
        // The fix speed of 10 m/s is about 22.37 mph, which reads as 22.
        assertTrue(map.hasText("22 mph"))
    }

    @Test
    fun goingOffTheRouteBringsANewRouteTheRerouteLineAndTheNewRoadsLimit() {
        // Both counts are taken first, so that only requests caused by leaving the route are
        // examined.
        val before = StandInServer.requests.size
        val spokenBefore = spoken().size
        // West along Walton Way instead of south down Milledge Road.
        listOf(-82.0120, -82.0135, -82.0150).forEach { driveTo(LatLng(33.4738, it), 270f) }
        map.waitUntil("the new route") {
            // A reroute is recognised by a new directions request that asks for alternatives.
            StandInServer.requests.drop(before).any { it["path"] == "/maps/api/directions/json" && it["query"].orEmpty().contains("alternatives=true") }
        }
        val reroute = StandInServer.requests.drop(before).last { it["path"] == "/maps/api/directions/json" }
        // The origin is checked only by prefix, so any of the three off-route fixes satisfies it.
        assertTrue(reroute["query"].orEmpty().contains("origin=33.4738,-82.01"))
        // Candidate reroute lines for Granny in the saved pg_mode (beep when unset) with a male
        // voice.
        val rerouteLines = NavigationPhrasePool.testableLines("Granny", "reroute", map.prefs.getString("pg_mode", "beep")!!, "male")
        // A spoken text passes if, once trimmed, it is contained in any candidate line.
        map.waitUntil("the reroute line") { spoken().drop(spokenBefore).any { said -> rerouteLines.any { it.contains(said.trim()) } } }
        // Waits until the loading text is gone and the route card is back.
        map.waitUntil("the new route on the card") { !map.hasText("Finding better path") && map.hasTag("routeInstruction") }
        map.waitUntil("the speed limit of Walton Way") { map.hasText("Limit 35") }
    }
}
