/*
 * Saves map and navigation state in SharedPreferences so that a later start can resume it. The
 * destination and the search text go under separate keys through saveDestinationForResume.
 * saveActiveRouteSession packs the steps, the polyline points, progress, travel mode, origin and
 * camera into one JSON string under PREF_KEY_ACTIVE_ROUTE, next to a boolean flag.
 * restoreSavedRouteSession needs all three: the flag, the JSON and the separate destination keys.
 * It returns without touching any state if the flag is false, if the JSON or its steps fail to
 * parse, or if the destination keys are missing. stepsToJson and stepsFromJson must use the same
 * field names, or a saved route cannot be read back.
 */
package com.dorranor.gps.ui.screens.map

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import com.dorranor.gps.data.model.RouteStep
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject

/** True while a route session is saved to be restored at the next start. */
internal const val PREF_KEY_ACTIVE_ROUTE_SESSION = "active_route_session"
/**
 * Key of the JSON string written by saveActiveRouteSession; it is written and removed only
 * together with the flag above.
 */
private const val PREF_KEY_ACTIVE_ROUTE = "active_route"

/** The open map keeps what is typed in its search field. */
internal fun saveOpenMapSession(prefs: SharedPreferences, searchText: MutableState<String>) {
    // apply() writes asynchronously. Only the search text is kept here, and the destination keys
    // are left as they are.
    prefs.edit().putString("last_search_text", searchText.value).apply()
}

/** The destination a resumed map comes back to, read by the destination initializers. */
internal fun saveDestinationForResume(
    prefs: SharedPreferences,
    searchText: MutableState<String>,
    destinationLatitude: Double,
    destinationLongitude: Double,
    destinationLabel: String
) {
    prefs.edit()
        .putString("last_search_text", searchText.value)
        .putString("last_destination_lat", destinationLatitude.toString())
        .putString("last_destination_lng", destinationLongitude.toString())
        .putString("last_destination_label", destinationLabel)
        .apply()
}

/**
 * The search text is kept. Once these keys are gone, restoreSavedRouteSession finds destLat null
 * and restores nothing, even if a route string is still saved.
 */
internal fun clearDestinationForResume(prefs: SharedPreferences) {
    prefs.edit().remove("last_destination_lat").remove("last_destination_lng").remove("last_destination_label").apply()
}

/**
 * Each step becomes one object with eight fields. Distance and duration are stored as their
 * display text, not as numbers.
 */
private fun stepsToJson(steps: List<RouteStep>) = JSONArray(steps.map {
    JSONObject().put("instruction", it.instruction).put("maneuver", it.maneuver).put("distance", it.distanceText)
        .put("duration", it.durationText).put("startLat", it.startLat).put("startLng", it.startLng)
        .put("endLat", it.endLat).put("endLng", it.endLng)
})

/**
 * getString and getDouble throw on a missing field. The caller wraps this call in runCatching, so
 * one bad step turns the whole list empty, and the restore is then abandoned.
 */
private fun stepsFromJson(array: JSONArray) = (0 until array.length()).map { i ->
    array.getJSONObject(i).run {
        // The arguments are positional, so their order must match the RouteStep constructor field
        // by field.
        RouteStep(
            getString("instruction"), getString("maneuver"), getString("distance"), getString("duration"),
            getDouble("startLat"), getDouble("startLng"), getDouble("endLat"), getDouble("endLng")
        )
    }
}

/**
 * An active route (navigating, with steps, not closed by the user) is saved whole, so the next
 * start brings it back; anything else clears the saved route.
 */
internal fun saveActiveRouteSession(
    destination: LatLng?,
    cameraPositionState: CameraPositionState,
    prefs: SharedPreferences,
    routeSessionManuallyClosed: MutableState<Boolean>,
    isNavigating: MutableState<Boolean>,
    routeSteps: MutableState<List<RouteStep>>,
    routePoints: MutableState<List<LatLng>>,
    showDirections: MutableState<Boolean>,
    searchText: MutableState<String>,
    currentStepIndex: MutableState<Int>,
    currentInstruction: MutableState<String>,
    travelMode: MutableState<TravelMode>,
    currentLocation: MutableState<LatLng?>,
    routeOriginLat: MutableState<Double?>,
    routeOriginLng: MutableState<Double?>
) {
    // All four conditions must hold. For example, if a route is still navigating but the user
    // closed it, the saved session is cleared.
    val active = destination != null && isNavigating.value && routeSteps.value.isNotEmpty() && !routeSessionManuallyClosed.value
    if (!active) {
        // Clears the flag and drops the route string in one edit; the destination keys from
        // saveDestinationForResume are not touched.
        prefs.edit().putBoolean(PREF_KEY_ACTIVE_ROUTE_SESSION, false).remove(PREF_KEY_ACTIVE_ROUTE).apply()
        return
    }
    // The camera target and zoom are captured so the restore can place the view where it was.
    val camera = cameraPositionState.position
    // Points are stored as [lat, lng] pairs. The origin falls back to the current location; if
    // both are null, org.json drops that key, and the restore then reads NaN and turns it into
    // null.
    val route = JSONObject()
        .put("steps", stepsToJson(routeSteps.value))
        .put("points", JSONArray(routePoints.value.map { JSONArray(listOf(it.latitude, it.longitude)) }))
        .put("stepIndex", currentStepIndex.value)
        .put("instruction", currentInstruction.value)
        .put("showDirections", showDirections.value)
        .put("searchText", searchText.value)
        .put("travelMode", travelMode.value.name)
        .put("originLat", routeOriginLat.value ?: currentLocation.value?.latitude)
        .put("originLng", routeOriginLng.value ?: currentLocation.value?.longitude)
        .put("cameraLat", camera.target.latitude)
        .put("cameraLng", camera.target.longitude)
        .put("cameraZoom", camera.zoom.toDouble())
    // The flag and the JSON string go into one editor, so a reader should not see the flag set
    // without its route string.
    prefs.edit().putBoolean(PREF_KEY_ACTIVE_ROUTE_SESSION, true).putString(PREF_KEY_ACTIVE_ROUTE, route.toString()).apply()
}

/**
 * Brings back the route session saved at the last pause: the route, its progress, the travel mode
 * and the camera. The route is not asked for again ([skipNextRouteFetchAfterRestore]).
 */
internal fun restoreSavedRouteSession(
    prefs: SharedPreferences,
    scope: CoroutineScope,
    searchText: MutableState<String>,
    destinationLat: MutableState<Double?>,
    destinationLng: MutableState<Double?>,
    routeSteps: MutableState<List<RouteStep>>,
    routePoints: MutableState<List<LatLng>>,
    routeProgressIndex: MutableState<Int>,
    currentStepIndex: MutableState<Int>,
    currentInstruction: MutableState<String>,
    isNavigating: MutableState<Boolean>,
    showDirections: MutableState<Boolean>,
    travelMode: MutableState<TravelMode>,
    routeCardExpanded: MutableState<Boolean>,
    currentLocation: MutableState<LatLng?>,
    cameraPositionState: CameraPositionState,
    routeOriginLat: MutableState<Double?>,
    routeOriginLng: MutableState<Double?>,
    skipNextRouteFetchAfterRestore: MutableState<Boolean>
) {
    // The cheap flag check comes first, so no JSON is parsed when no session was saved.
    if (!prefs.getBoolean(PREF_KEY_ACTIVE_ROUTE_SESSION, false)) return
    // A missing string becomes "" through orEmpty. JSONObject("") throws, runCatching turns that
    // into null, and the function returns.
    val route = runCatching { JSONObject(prefs.getString(PREF_KEY_ACTIVE_ROUTE, null).orEmpty()) }.getOrNull() ?: return
    val steps = runCatching { stepsFromJson(route.getJSONArray("steps")) }.getOrNull().orEmpty()
    // The destination is not part of the route JSON; it comes from the keys written by
    // saveDestinationForResume.
    val destLat = prefs.getString("last_destination_lat", null)?.toDoubleOrNull()
    val destLng = prefs.getString("last_destination_lng", null)?.toDoubleOrNull()
    // Returns before any state is assigned, so a failed restore leaves the map as it was.
    if (steps.isEmpty() || destLat == null || destLng == null) return
    // Each element is a two-item array in the [lat, lng] order written by saveActiveRouteSession.
    val points = route.getJSONArray("points").let { array ->
        (0 until array.length()).map { LatLng(array.getJSONArray(it).getDouble(0), array.getJSONArray(it).getDouble(1)) }
    }
    // Set before the route states change, so it is already true when they change.
    skipNextRouteFetchAfterRestore.value = true
    searchText.value = route.optString("searchText", searchText.value)
    destinationLat.value = destLat
    destinationLng.value = destLng
    routeSteps.value = steps
    routePoints.value = points
    // Progress along the polyline is not saved, so it restarts at 0.
    routeProgressIndex.value = 0
    // A missing index reads as 0, and the index is clamped to a real step. For example, a saved 7
    // with 5 steps becomes 4.
    currentStepIndex.value = route.optInt("stepIndex").coerceIn(0, steps.lastIndex)
    // If no instruction was saved, the text of the restored step is used.
    currentInstruction.value = route.optString("instruction", steps[currentStepIndex.value].instruction)
    showDirections.value = route.optBoolean("showDirections")
    // An unknown or missing mode name makes valueOf throw, and CAR is used.
    travelMode.value = runCatching { TravelMode.valueOf(route.getString("travelMode")) }.getOrDefault(TravelMode.CAR)
    // optDouble gives NaN for a missing key; takeUnless turns that into null.
    routeOriginLat.value = route.optDouble("originLat").takeUnless { it.isNaN() }
    routeOriginLng.value = route.optDouble("originLng").takeUnless { it.isNaN() }
    routeCardExpanded.value = true
    isNavigating.value = true
    // A live location wins over the saved camera. If the camera keys are missing, the destination
    // is used as the target.
    val target = currentLocation.value ?: LatLng(route.optDouble("cameraLat", destLat), route.optDouble("cameraLng", destLng))
    // move() repositions the camera at once, without animation. The zoom defaults to 16 when none
    // was saved.
    cameraPositionState.move(
        CameraUpdateFactory.newCameraPosition(safeCameraPosition(target, route.optDouble("cameraZoom", 16.0).toFloat(), 0f, 0f))
    )
}
