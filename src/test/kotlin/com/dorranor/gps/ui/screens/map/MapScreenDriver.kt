/*
 * Wraps a Compose rule for MainActivity with helpers the map tests share. It feeds GPS fixes
 * through Robolectric's LocationManager shadow, gets past the splash, queries semantics nodes and
 * classic views, and polls for conditions. waitUntil is the one helper that moves the Compose
 * clock while waiting, so conditions that need clock-driven work must be awaited through it. prefs
 * reads the dorranor_settings file the screen writes its state to.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.dorranor.gps.MainActivity
import org.robolectric.Shadows.shadowOf

/** Drives the map screen of a launched MainActivity as a user would, for the map's tests. */
internal class MapScreenDriver(private val rule: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>) {
    /**
     * A getter, so each access reads the rule's current activity, including after a recreate.
     */
    val activity: MainActivity get() = rule.activity
    val prefs get() = activity.getSharedPreferences("dorranor_settings", Context.MODE_PRIVATE)

    /** A GPS fix from the LocationManager, which the fused location stand-in forwards. */
    fun fix(lat: Double, lng: Double, speedMetersPerSecond: Float = 0f, bearing: Float? = null) {
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Turns the GPS provider on before the location is simulated on it.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            // Accuracy is 5 m and speed defaults to 0; bearing is set only when given, so a fix
            // without one carries no bearing.
            accuracy = 5f
            speed = speedMetersPerSecond
            bearing?.let { this.bearing = it }
            // Stamped with the current wall and elapsed-realtime clocks so the fix reads as
            // current.
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        })
    }

    fun pastSplash() {
        // 7.5 s of Compose clock time, the splash wait used by every map test.
        rule.mainClock.advanceTimeBy(7_500)
        rule.waitForIdle()
    }

    fun hasText(text: String, substring: Boolean = true) =
        rule.onAllNodesWithText(text, substring = substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    fun hasTag(tag: String) = rule.onAllNodesWithTag(tag, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    fun waitUntil(what: String, condition: () -> Boolean) {
        // A 20 s wall-clock deadline; each round sleeps 20 ms, advances the Compose clock 100 ms
        // and waits for idle, so Compose time runs ahead of real time.
        val end = System.nanoTime() + 20_000_000_000L
        while (!condition()) {
            // On timeout the error names what was awaited and the last five texts sent to the
            // voice service.
            check(System.nanoTime() < end) { "timed out waiting for $what; the voice service heard ${com.dorranor.gps.standin.StandInServer.ttsRequests.takeLast(5).map { it["text"] }}" }
            Thread.sleep(20)
            rule.mainClock.advanceTimeBy(100)
            rule.waitForIdle()
        }
    }

    /** Every view of the activity's window with [id], in layout order. */
    fun views(id: Int): List<View> {
        val found = mutableListOf<View>()
        fun walk(view: View) {
            // Depth-first walk in child order from the decor view, so results come out in layout
            // order.
            if (view.id == id) found += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return found
    }
}
