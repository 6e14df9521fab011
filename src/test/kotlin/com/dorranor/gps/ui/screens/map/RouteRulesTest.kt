/*
 * Tests route helpers of the map screen directly, without composing the screen. It covers search
 * query editing, AddressSuggestion splitting, the stages requestRoute reports, saving and
 * restoring a route session in the dorranor_settings preferences, and distance and bearing
 * formatting. requestRoute runs as a coroutine on the main dispatcher, and the test thread keeps
 * idling the Robolectric main looper until the job completes. The session test saves from one set
 * of state holders and restores into fresh holders, then checks which values come back.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.dorranor.gps.TestHost
import com.dorranor.gps.data.model.RouteStep
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouteRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = context.getSharedPreferences("dorranor_settings", Context.MODE_PRIVATE)

    @Test
    fun searchEditsKeepTheSubmittedQueryOnlyWhileItIsLookedUp() {
        // While a lookup is in flight, an edit that only adds a trailing space keeps the submitted
        // query; with none in flight, the edited text wins.
        assertEquals("Walton Way", nextSearchQueryAfterEdit("Walton Way", "Walton Way", true, "Walton Way "))
        assertEquals("Walton Way ", nextSearchQueryAfterEdit("Walton Way", "Walton Way", false, "Walton Way "))
        // Deleting characters is a real change and replaces the query even while a lookup is in
        // flight.
        assertEquals("Walton W", nextSearchQueryAfterEdit("Walton Way", "Walton Way", true, "Walton W"))
        // A reset happens only when both flags are true.
        assertTrue(shouldResetInFlightOnEdit(true, true))
        assertFalse(shouldResetInFlightOnEdit(true, false) || shouldResetInFlightOnEdit(false, true))
        val suggestion = AddressSuggestion("Magnolia Grill, 1410 Walton Way, Augusta", "p")
        // The text is split at its first comma: the name comes before it, and the rest follows
        // without its leading space.
        assertEquals("Magnolia Grill" to "1410 Walton Way, Augusta", suggestion.mainText to suggestion.secondaryText)
        // Text without a comma gives an empty secondary text.
        assertEquals("" , AddressSuggestion("Augusta", "p").secondaryText)
    }

    @Test
    fun routeRequestMovesThroughItsStagesOrFails() {
        TestHost.prepare()
        // Stages are recorded in call order from both setRouteStage and onDestinationResolved.
        val stages = mutableListOf<RouteEntryStage>()
        var status: String? = null
        var published: List<RouteStep> = emptyList()
        // On the main thread, where the location task answers; the looper runs until it's done.
        fun ask(query: String) = CoroutineScope(Dispatchers.Main).launch {
            requestRoute(
                query, emptyList(), context, null, context.packageName, "", OkHttpClient(), prefs,
                onEta = { _, _, _ -> }, onRoute = {}, clearErrors = true, captureDestination = true,
                autoStartNavigation = true, onFirstSpokenCue = {}, setRouteLoading = {}, setRouteStage = { stages += it },
                setRouteStatusText = { status = it }, onDestinationResolved = { stages += RouteEntryStage.GOT_DESTINATION },
                publishRouteState = { _, _, steps -> published = steps }
            )
        }.let { job ->
            while (!job.isCompleted) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }
        ask("Nowhere Special 999")
        // An unknown place fails straight after geocoding, with no GOT_DESTINATION stage.
        assertEquals(listOf(RouteEntryStage.GEOCODING, RouteEntryStage.FAILED), stages)
        assertTrue(status.orEmpty().contains("Couldn't find"))

        stages.clear()
        ask("Magnolia Grill")
        // A found place still ends in FAILED because no location is known yet, but its coordinates
        // are saved.
        assertEquals("no location yet", RouteEntryStage.FAILED, stages.last())
        assertEquals("Waiting for your location.", status)
        assertTrue("destination kept for the screen", prefs.getString("last_destination_lat", null) != null)
        // No steps are published when the request fails.
        assertTrue(published.isEmpty())
    }

    @Test
    fun savedRouteSessionRestoresItsRoute() {
        // Two steps; the second ends at the coordinates saved as the destination below.
        val steps = listOf(
            RouteStep("Head north on Milledge Road", "", "0.2 mi", "1 min", 33.4735, -82.0105, 33.4738, -82.0105),
            RouteStep("Turn left onto Walton Way", "turn-left", "0.5 mi", "2 min", 33.4738, -82.0105, 33.4738, -82.017)
        )
        // One camera state is shared by the saves and the restores.
        val camera = CameraPositionState()
        saveDestinationForResume(prefs, mutableStateOf("Magnolia Grill"), 33.4738, -82.017, "Magnolia Grill")
        // The second save below passes true in the first boolean holder where this save passes
        // false, and that later session is not restored.
        saveActiveRouteSession(
            LatLng(33.4738, -82.017), camera, prefs, mutableStateOf(false), mutableStateOf(true), mutableStateOf(steps),
            mutableStateOf(listOf(LatLng(33.4735, -82.0105), LatLng(33.4738, -82.017))), mutableStateOf(true),
            mutableStateOf("Magnolia Grill"), mutableStateOf(1), mutableStateOf("Turn left onto Walton Way"),
            mutableStateOf(TravelMode.WALK), mutableStateOf(LatLng(33.4736, -82.0105)), mutableStateOf(33.4735),
            mutableStateOf(-82.0105)
        )
        val restoredSteps = mutableStateOf<List<RouteStep>>(emptyList())
        val stepIndex = mutableStateOf(0)
        val travelMode = mutableStateOf(TravelMode.CAR)
        val isNavigating = mutableStateOf(false)
        val skip = mutableStateOf(false)
        val destinationLat = mutableStateOf<Double?>(null)
        // Restores into holders whose defaults differ from the saved values (index 0, CAR, not
        // navigating, no destination), so each assertion shows a value really came back.
        fun restore() = restoreSavedRouteSession(
            prefs, CoroutineScope(Dispatchers.Main), mutableStateOf(""), destinationLat, mutableStateOf(null), restoredSteps,
            mutableStateOf(emptyList()), mutableStateOf(0), stepIndex, mutableStateOf(""), isNavigating, mutableStateOf(false),
            travelMode, mutableStateOf(false), mutableStateOf(null), camera, mutableStateOf(null), mutableStateOf(null), skip
        )
        restore()
        assertEquals(steps, restoredSteps.value)
        assertEquals(1, stepIndex.value)
        assertEquals(TravelMode.WALK, travelMode.value)
        // Restoring also sets skip, the last holder passed.
        assertTrue(isNavigating.value && skip.value)
        assertEquals(33.4738, destinationLat.value!!, 1e-9)

        // A route that is no longer active is not brought back.
        saveActiveRouteSession(
            LatLng(33.4738, -82.017), camera, prefs, mutableStateOf(true), mutableStateOf(true), mutableStateOf(steps),
            mutableStateOf(emptyList()), mutableStateOf(true), mutableStateOf(""), mutableStateOf(0), mutableStateOf(""),
            mutableStateOf(TravelMode.CAR), mutableStateOf(null), mutableStateOf(null), mutableStateOf(null)
        )
        // Reset first, so an empty result shows that nothing was restored.
        restoredSteps.value = emptyList()
        restore()
        assertTrue(restoredSteps.value.isEmpty())
        // After restoring the inactive session, no active_route entry is left in the preferences.
        assertNull(prefs.getString("active_route", null))
    }

    @Test
    fun distancesReadAsADriverReadsThem() {
        // 100 m × 3.28084 = 328.08 ft, shown as 328 ft; 1609.344 m is one mile, shown to one
        // decimal.
        assertEquals("328 ft", formatDistance(100f))
        assertEquals("1.0 mi", formatDistance(1609.344f))
        // A negative bearing wraps into range: −90 + 360 = 270.
        assertEquals(270f, safeBearingDegrees(-90f))
    }
}
