/*
 * Keeps the shown speed limit up to date by asking the Roads speed limits service for the road
 * under the user. maybeRefreshSpeedLimit gates each call on a permanent refusal flag, a retry wait
 * after failures, and a time-or-distance throttle. It records the lookup point before launching
 * the request. The HTTP call runs on the IO dispatcher. Its status code decides whether to record
 * a failure, mark the key refused, or write the parsed limit into speedLimitMph and
 * speedLimitUnavailable.
 */
package com.dorranor.gps.ui.screens.map

import android.util.Log
import androidx.compose.runtime.MutableState
import com.dorranor.gps.BuildConfig
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/** A new lookup waits for this much time or distance since the last one. */
private const val SPEED_LIMIT_LOOKUP_INTERVAL_MILLIS = 30_000L
/**
 * Compared against the haversine distance in metres from the last lookup point.
 */
private const val SPEED_LIMIT_LOOKUP_DISTANCE_METERS = 150f
private const val SPEED_LIMIT_RETRY_AFTER_FAILURE_MILLIS = 60_000L

/**
 * Looks up the speed limit of the road at [userLocation] (Google Roads), at most every 30 s or
 * 150 m and a minute after a failure. A refused key marks [googleRoadsSpeedLimitDenied], which
 * stops the asking; a road without a known limit marks [speedLimitUnavailable].
 */
internal fun maybeRefreshSpeedLimit(
    scope: CoroutineScope,
    googleRoadsSpeedLimitDenied: MutableState<Boolean>,
    lastSpeedLimitFailureTime: MutableState<Long>,
    lastSpeedLimitLookupLat: MutableState<Double?>,
    lastSpeedLimitLookupLng: MutableState<Double?>,
    lastSpeedLimitLookupTime: MutableState<Long>,
    httpClient: OkHttpClient,
    speedLimitMph: MutableState<Int?>,
    speedLimitUnavailable: MutableState<Boolean>,
    userLocation: LatLng
) {
    // Once refused, no lookup is made again while this flag stays set.
    if (googleRoadsSpeedLimitDenied.value) return
    val now = System.currentTimeMillis()
    // A failure at time t blocks lookups until t + 60 s.
    if (now - lastSpeedLimitFailureTime.value < SPEED_LIMIT_RETRY_AFTER_FAILURE_MILLIS) return
    val lastLat = lastSpeedLimitLookupLat.value
    val lastLng = lastSpeedLimitLookupLng.value
    // Skips only when both under 30 s and under 150 m. At 20 s and 100 m it skips; at 20 s and 200
    // m, or at 40 s and 10 m, it looks up. No earlier point always looks up.
    if (lastLat != null && lastLng != null &&
        now - lastSpeedLimitLookupTime.value < SPEED_LIMIT_LOOKUP_INTERVAL_MILLIS &&
        haversineMeters(lastLat, lastLng, userLocation.latitude, userLocation.longitude) < SPEED_LIMIT_LOOKUP_DISTANCE_METERS
    ) return
    // Stamped before the request, so calls made while it is in flight are throttled against this
    // point.
    lastSpeedLimitLookupTime.value = now
    lastSpeedLimitLookupLat.value = userLocation.latitude
    lastSpeedLimitLookupLng.value = userLocation.longitude
    scope.launch {
        val request = Request.Builder()
            .url(
                "https://roads.googleapis.com/v1/speedLimits?path=${userLocation.latitude},${userLocation.longitude}" +
                    "&units=MPH&key=${BuildConfig.GOOGLE_ROADS_API_KEY}"
            )
            .build()
        // Any exception during the call becomes null, which is handled as a failure.
        val answer = withContext(Dispatchers.IO) {
            runCatching { httpClient.newCall(request).execute().use { it.code to it.body?.string().orEmpty() } }.getOrNull()
        }
        when {
            // No answer or a 5xx starts the retry wait.
            answer == null || answer.first >= 500 -> lastSpeedLimitFailureTime.value = System.currentTimeMillis()
            // 403 is treated as a lasting refusal, not a retryable failure.
            answer.first == 403 -> {
                Log.w("SPEED_LIMIT", "Roads speed limits refused: ${answer.second.take(200)}")
                googleRoadsSpeedLimitDenied.value = true
            }
            // Other non-200 codes, such as 400 or 429, also start the retry wait.
            answer.first != 200 -> lastSpeedLimitFailureTime.value = System.currentTimeMillis()
            else -> {
                // A missing or empty speedLimits array, or a bad body, yields null.
                val limit = runCatching {
                    JSONObject(answer.second).optJSONArray("speedLimits")?.optJSONObject(0)?.getDouble("speedLimit")
                }.getOrNull()
                // toInt truncates, so 45.0 becomes 45. A null limit clears the shown value and
                // marks it unavailable.
                speedLimitMph.value = limit?.toInt()
                speedLimitUnavailable.value = limit == null
            }
        }
    }
}
