/*
 * Runs the map screen's start-up work against state holders owned by the caller, so results are
 * written into them and nothing is returned. A saved route session is restored at most once,
 * guarded by routeSessionRestored. On every call the map is then recorded as open and saved
 * settings are reloaded from prefs. If either location permission is granted, the last known
 * device location is handed to a LocationUpdateListener built from the position, bearing, speed
 * and speed-limit state.
 */
package com.dorranor.gps.ui.screens.map

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.dorranor.gps.data.model.RouteStep
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient

/**
 * The missing-permission lint warning is suppressed because lastLocation is only read inside the
 * explicit fine-or-coarse permission check below.
 */
@SuppressLint("MissingPermission")
internal fun startMapNavigationScreen(
    context: Context,
    fusedLocationClient: FusedLocationProviderClient,
    routeSessionRestored: MutableState<Boolean>,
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
    skipNextRouteFetchAfterRestore: MutableState<Boolean>,
    selectedDriverName: MutableState<String>,
    driverGender: MutableState<String>,
    soundMode: MutableState<String>,
    pgMode: MutableState<String>,
    chillMode: MutableState<Boolean>,
    longDistanceMode: MutableState<Boolean>,
    idleChatMode: MutableState<Boolean>,
    truckerLingoMode: MutableState<Boolean>,
    nightMode: MutableState<Boolean>,
    currentBearing: MutableState<Float>,
    hasCurrentBearing: MutableState<Boolean>,
    currentSpeedMph: MutableState<Int>,
    googleRoadsSpeedLimitDenied: MutableState<Boolean>,
    lastSpeedLimitFailureTime: MutableState<Long>,
    lastSpeedLimitLookupLat: MutableState<Double?>,
    lastSpeedLimitLookupLng: MutableState<Double?>,
    lastSpeedLimitLookupTime: MutableState<Long>,
    httpClient: OkHttpClient,
    speedLimitMph: MutableState<Int?>,
    speedLimitUnavailable: MutableState<Boolean>,
) {
    if (!routeSessionRestored.value) {
        // The flag is set before the restore runs, so a later call with the same state skips the
        // restore even if this one throws partway through.
        routeSessionRestored.value = true
        restoreSavedRouteSession(
            prefs = prefs,
            scope = scope,
            searchText = searchText,
            destinationLat = destinationLat,
            destinationLng = destinationLng,
            routeSteps = routeSteps,
            routePoints = routePoints,
            routeProgressIndex = routeProgressIndex,
            currentStepIndex = currentStepIndex,
            currentInstruction = currentInstruction,
            isNavigating = isNavigating,
            showDirections = showDirections,
            travelMode = travelMode,
            routeCardExpanded = routeCardExpanded,
            currentLocation = currentLocation,
            cameraPositionState = cameraPositionState,
            routeOriginLat = routeOriginLat,
            routeOriginLng = routeOriginLng,
            skipNextRouteFetchAfterRestore = skipNextRouteFetchAfterRestore,
        )
    }
    // This runs after any restore, so the open session is saved with whatever searchText the
    // restore put in place, and it runs on every call rather than only the first.
    saveOpenMapSession(prefs, searchText)
    // Settings are reread on every call, so the screen's state matches what prefs hold at that
    // moment rather than only what they held the first time.
    refreshSavedSettings(
        prefs = prefs,
        selectedDriverName = selectedDriverName,
        driverGender = driverGender,
        soundMode = soundMode,
        pgMode = pgMode,
        chillMode = chillMode,
        longDistanceMode = longDistanceMode,
        idleChatMode = idleChatMode,
        truckerLingoMode = truckerLingoMode,
        nightMode = nightMode,
    )
    // Either permission is enough here; with coarse access alone the last location can still be
    // read, just less precisely.
    val hasFine = ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_FINE_LOCATION,
    ) == PackageManager.PERMISSION_GRANTED
    val hasCoarse = ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    ) == PackageManager.PERMISSION_GRANTED
    // Without either permission, nothing more happens: no listener is built and the location state
    // keeps its current values.
    if (hasFine || hasCoarse) {
        // The listener is built fresh on each call and used below as a function; it receives the
        // state holders for position, bearing, speed and the speed-limit lookups.
        val handleLocationUpdate = LocationUpdateListener(
            currentLocation = currentLocation,
            currentBearing = currentBearing,
            hasCurrentBearing = hasCurrentBearing,
            currentSpeedMph = currentSpeedMph,
            scope = scope,
            googleRoadsSpeedLimitDenied = googleRoadsSpeedLimitDenied,
            lastSpeedLimitFailureTime = lastSpeedLimitFailureTime,
            lastSpeedLimitLookupLat = lastSpeedLimitLookupLat,
            lastSpeedLimitLookupLng = lastSpeedLimitLookupLng,
            lastSpeedLimitLookupTime = lastSpeedLimitLookupTime,
            httpClient = httpClient,
            speedLimitMph = speedLimitMph,
            speedLimitUnavailable = speedLimitUnavailable,
        )
        // lastLocation yields a single cached fix rather than ongoing updates, and it can succeed
        // with null when no fix is cached; that value is passed to the listener as is. Failures
        // are ignored because only a success listener is attached.
        fusedLocationClient.lastLocation.addOnSuccessListener { loc ->
            handleLocationUpdate(loc)
        }
    }
}
