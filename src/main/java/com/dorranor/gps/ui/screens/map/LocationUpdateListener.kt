/*
 * Turns each location fix into screen state. The class is itself a `(Location?) -> Unit` function,
 * so it can be passed wherever a location callback is expected. Each non-null fix writes position,
 * bearing and speed into `MutableState` holders owned by the caller. The same fix then goes to
 * `maybeRefreshSpeedLimit` along with the speed-limit lookup state. The listener keeps no state of
 * its own, since every holder is shared by reference with its owner.
 */
package com.dorranor.gps.ui.screens.map

import android.location.Location
import android.util.Log
import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient
import kotlin.math.roundToInt

class LocationUpdateListener(
    private val currentLocation: MutableState<LatLng?>,
    private val currentBearing: MutableState<Float>,
    private val hasCurrentBearing: MutableState<Boolean>,
    private val currentSpeedMph: MutableState<Int>,
    private val scope: CoroutineScope,
    private val googleRoadsSpeedLimitDenied: MutableState<Boolean>,
    private val lastSpeedLimitFailureTime: MutableState<Long>,
    private val lastSpeedLimitLookupLat: MutableState<Double?>,
    private val lastSpeedLimitLookupLng: MutableState<Double?>,
    private val lastSpeedLimitLookupTime: MutableState<Long>,
    private val httpClient: OkHttpClient,
    private val speedLimitMph: MutableState<Int?>,
    private val speedLimitUnavailable: MutableState<Boolean>
) : (Location?) -> Unit {
    override fun invoke(location: Location?) {
        // A null fix writes no state and makes no speed-limit call.
        if (location != null) {
            setCurrentLocation(currentLocation, LatLng(location.latitude, location.longitude))
            // Without a bearing, the stored bearing and `hasCurrentBearing` are left as they were,
            // so the last known heading stays in place.
            if (location.hasBearing()) {
                setCurrentBearing(currentBearing, safeBearingDegrees(location.bearing))
                setHasCurrentBearing(hasCurrentBearing, true)
            }
            // m/s to mph
            val speedMph = if (location.hasSpeed()) (location.speed * 2.236936f).roundToInt().coerceAtLeast(0) else 0
            // `speedMph` comes from m/s times 2.236936, rounded. For example, 10 m/s gives 22.37
            // and so 22. A negative reading clamps to 0, and a fix without speed also yields 0, so
            // 0 cannot tell "stopped" from "unknown".
            setCurrentSpeedMph(currentSpeedMph, speedMph)
            // Bearing and speed are read back from state after the writes, so a fix with no
            // bearing logs the previously stored bearing.
            Log.d("NAV_LOCATION", "Last location lat=${location.latitude}, lng=${location.longitude}, bearing=${readCurrentBearing(currentBearing)}, speedMph=${readCurrentSpeedMph(currentSpeedMph)}")
            // Runs on every non-null fix with a fresh `LatLng`. Whether a lookup is made is left
            // to `maybeRefreshSpeedLimit`, which gets the denied flag, last failure time, and last
            // lookup position and time.
            maybeRefreshSpeedLimit(
                scope = scope,
                googleRoadsSpeedLimitDenied = googleRoadsSpeedLimitDenied,
                lastSpeedLimitFailureTime = lastSpeedLimitFailureTime,
                lastSpeedLimitLookupLat = lastSpeedLimitLookupLat,
                lastSpeedLimitLookupLng = lastSpeedLimitLookupLng,
                lastSpeedLimitLookupTime = lastSpeedLimitLookupTime,
                httpClient = httpClient,
                speedLimitMph = speedLimitMph,
                speedLimitUnavailable = speedLimitUnavailable,
                userLocation = LatLng(location.latitude, location.longitude)
            )
        }
    }
}
