/*
 * Wraps Compose MutableState objects in small top-level functions so the map screen's pieces read
 * and write screen state by passing the state holder itself. Each reader returns state.value as it
 * stands, and each setter assigns state.value. A write through a setter is a snapshot write, so
 * any composable that read the same state recomposes. No function checks, clamps or converts its
 * value: whatever the caller passes is stored exactly.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.model.LatLng

// The screen's states as the pieces read and write them.

internal fun readCurrentLocation(state: MutableState<LatLng?>): LatLng? = state.value
internal fun readTravelMode(state: MutableState<TravelMode>): TravelMode = state.value
internal fun readIsNavigating(state: MutableState<Boolean>): Boolean = state.value
/**
 * Returns the same value as readIsNavigating for the same state; either reader can be used.
 */
internal fun isNavigatingValue(state: MutableState<Boolean>): Boolean = state.value
internal fun readNearbyPlaces(state: MutableState<List<NearbyPlace>>): List<NearbyPlace> = state.value
internal fun readReports(state: MutableState<List<MapReport>>): List<MapReport> = state.value
internal fun readCurrentBearing(state: MutableState<Float>): Float = state.value
internal fun readCurrentSpeedMph(state: MutableState<Int>): Int = state.value
internal fun readLastIdleTalkTime(state: MutableState<Long>): Long = state.value
internal fun readSelectedDriverName(state: MutableState<String>): String = state.value
internal fun readSpeechTestCharacter(state: MutableState<String>): String = state.value
internal fun readSpeechTestGender(state: MutableState<String>): String = state.value
internal fun readSpeechTestMode(state: MutableState<String>): String = state.value
internal fun getTruckerLingoMode(state: MutableState<Boolean>): Boolean = state.value

/**
 * Null is stored as given; readCurrentLocation then returns null, meaning no known location.
 */
internal fun setCurrentLocation(state: MutableState<LatLng?>, value: LatLng?) { state.value = value }
internal fun setCurrentBearing(state: MutableState<Float>, value: Float) { state.value = value }
/**
 * Sets only the flag; a caller that also has a new bearing must call setCurrentBearing separately,
 * which makes two writes.
 */
internal fun setHasCurrentBearing(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setCurrentSpeedMph(state: MutableState<Int>, value: Int) { state.value = value }
internal fun setLastIdleTalkTime(state: MutableState<Long>, value: Long) { state.value = value }
internal fun setActiveRouteIdleHasSpoken(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setNavPanelExpanded(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setShowSettingsSheet(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setShowReportMenu(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setTruckerLingoMode(state: MutableState<Boolean>, value: Boolean) { state.value = value }
