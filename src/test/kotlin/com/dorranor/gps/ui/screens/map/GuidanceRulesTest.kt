/*
 * Unit tests of the guidance rules on a short L-shaped route from the start point. Off-route
 * detection counts consecutive far samples. Arrival needs the last step, a slow speed and a
 * precise fix. A walking reroute picks a candidate that starts at the user and heads forward.
 * Polyline progress never moves back. The rules take the screen's MutableState holders directly,
 * so each test builds them with mutableStateOf and changes them between calls to move from case to
 * case.
 */
package com.dorranor.gps.ui.screens.map

import android.location.Location
import androidx.compose.runtime.mutableStateOf
import com.dorranor.gps.data.model.RouteStep
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GuidanceRulesTest {
    // Milledge Road, south from the start to Wrightsboro Road, then west.
    private val route = mutableStateOf(listOf(LatLng(33.4735, -82.0105), LatLng(33.4630, -82.0105), LatLng(33.4630, -82.0140)))

    @Test
    fun offRouteNeedsConsecutiveSamplesBeyondTheModesThreshold() {
        val samples = mutableStateOf(0)
        val car = mutableStateOf(TravelMode.CAR)
        val speed = mutableStateOf(20)
        val away = LatLng(33.4700, -82.0100) // ~46 m east of the road
        // The first far sample only starts the count, and a sample on the road resets it. It takes
        // two far samples in a row, in a car at 20 mph, to confirm.
        assertFalse(hasConfirmedOffRoute(route, car, speed, samples, away, 5f))
        assertFalse("back on the road resets the count", hasConfirmedOffRoute(route, car, speed, samples, LatLng(33.4700, -82.0105), 5f))
        assertFalse(hasConfirmedOffRoute(route, car, speed, samples, away, 5f))
        assertTrue(hasConfirmedOffRoute(route, car, speed, samples, away, 5f))
        samples.value = 0
        // With 80 m accuracy, neither sample counts, so two far samples in a row stay unconfirmed.
        assertFalse("a vague fix never counts", hasConfirmedOffRoute(route, car, speed, samples, away, 80f) || hasConfirmedOffRoute(route, car, speed, samples, away, 80f))
        speed.value = 45
        // At 45 mph the same 46 m falls inside the wider threshold. Even starting from one prior
        // sample, the next far sample does not confirm.
        samples.value = 1
        assertFalse("faster driving has a wider threshold", hasConfirmedOffRoute(route, car, speed, samples, away, 5f))
    }

    @Test
    fun arrivalNeedsTheLastStepASlowSpeedAndAPreciseFix() {
        val lat = mutableStateOf<Double?>(33.4630)
        val lng = mutableStateOf<Double?>(-82.0140)
        val steps = mutableStateOf(listOf(
            RouteStep("Head south on Milledge Road", "", "0.7 mi", "1 min", 33.4735, -82.0105, 33.4630, -82.0105),
            RouteStep("Turn right onto Wrightsboro Road", "turn-right", "0.2 mi", "1 min", 33.4630, -82.0105, 33.4630, -82.0140)
        ))
        val step = mutableStateOf(1)
        val speed = mutableStateOf(10)
        val near = LatLng(33.4630, -82.01375) // ~23 m short
        fun fix(accuracy: Float) = Location("gps").apply { latitude = near.latitude; longitude = near.longitude; this.accuracy = accuracy }
        fun arrived(accuracy: Float = 5f) = hasStrongArrivalConfirmation(
            lat, lng, mutableStateOf(TravelMode.CAR), steps, step, mutableStateOf(true), speed, mutableStateOf(270f), near, fix(accuracy)
        )
        // On step 1 of 2 (the last), at 10 mph with 5 m accuracy, being 23 m short of the end
        // counts as arrived.
        assertTrue(arrived())
        assertFalse("a vague fix", arrived(accuracy = 90f))
        speed.value = 40
        assertFalse("driving past", arrived())
        speed.value = 10
        // Step 0 is not the last step, so the same spot and speed do not count.
        step.value = 0
        assertFalse("an earlier step passing by", arrived())
        // Walking uses a 15 m arrival radius.
        assertEquals(15f, destinationArrivalRadiusMeters(mutableStateOf(TravelMode.WALK)))
    }

    @Test
    fun walkingRerouteTakesAForwardRouteThatStartsHere() {
        val here = LatLng(33.4738, -82.0120)
        fun route(vararg points: Pair<Double, Double>, first: String) = points.toList() to listOf(
            RouteStep("Head west on Walton Way", "", "50 m", "1 min", points[0].first, points[0].second, points[1].first, points[1].second),
            RouteStep(first, "", "300 m", "4 min", points[1].first, points[1].second, points.last().first, points.last().second)
        )
        val backward = route(33.4738 to -82.0120, 33.4738 to -82.0105, 33.4630 to -82.0105, first = "Turn right onto Milledge Road")
        val forward = route(33.4738 to -82.0120, 33.4738 to -82.0180, 33.4630 to -82.0180, first = "Turn left onto Berckmans Road")
        val stale = route(33.4800 to -82.0120, 33.4800 to -82.0180, 33.4630 to -82.0180, first = "Turn left onto Berckmans Road")
        // All three candidates are evaluated at heading 270 (west). stale starts about 690 m north
        // (33.4800 against 33.4738). backward first heads east along Walton Way, and forward keeps
        // going west.
        val chosen = chooseRerouteRoute(listOf(stale, backward, forward), here, 33.4630, -82.0140, TravelMode.WALK, 270f, "Turn right onto Wrightsboro Road", null, null)
        assertEquals(forward, chosen.selectedRoute)
        val decisions = chosen.selectionResult.candidateEvaluations.associate { it.candidateIndex to it.decision }
        // The stale route is left out before evaluation, so index 0 has no decision. The backward
        // route is rejected as behind the user.
        assertNull("the stale start is no candidate", decisions[0])
        assertEquals(WalkingRerouteCandidateDecision.REJECT_BEHIND_USER, decisions[1])
        // Passing the forward route's own turn point as the last argument leaves nothing selected
        // and recommends a retry.
        val missedTurn = chooseRerouteRoute(listOf(forward), here, 33.4630, -82.0140, TravelMode.WALK, 270f, null, null, LatLng(33.4738, -82.0180))
        assertNull(missedTurn.selectedRoute)
        assertTrue(missedTurn.selectionResult.retryRecommended)
    }

    @Test
    fun routeProgressOnlyMovesForward() {
        val points = route.value.map { RoutePolylinePoint(it.latitude, it.longitude) }
        // A point just past the first corner moves the index from 0 to 1, leaving the corner and
        // the end as the two remaining points.
        val ahead = RoutePolylineProgressTracker.update(points, RoutePolylinePoint(33.4631, -82.0106), 0)
        assertEquals(1, ahead.newIndex)
        assertEquals(2, ahead.remainingPoints.size)
        // From index 1, a point back at the start still returns index 1.
        assertEquals("no going back", 1, RoutePolylineProgressTracker.update(points, RoutePolylinePoint(33.4735, -82.0105), 1).newIndex)
        // Due south along one meridian is a bearing of 180°, within 0.5°.
        assertEquals(180f, bearingBetween(LatLng(33.4735, -82.0105), LatLng(33.4630, -82.0105)), 0.5f)
    }
}
