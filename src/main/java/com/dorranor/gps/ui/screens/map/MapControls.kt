/*
 * Holds the map screen's control actions as top-level functions: switching travel mode, searching
 * nearby places by category and clearing them, routing to a tapped place, routing back to the
 * current route's origin, asking the speech recognizer for a destination, and toggling north-up.
 * None keeps state of its own; each is handed the screen's MutableState holders and writes to them
 * directly. Most hand a spoken line to speak together with the whole set of speech state, so
 * callers must pass the same holders the screen's speech uses. Routes are not requested here;
 * instead flags such as isRerouting, searchingForValidReroute, routeEntryRequestInFlight and
 * rerouteTrigger are set. Network work for nearby places runs on Dispatchers.IO inside the
 * caller's scope.
 */
package com.dorranor.gps.ui.screens.map

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.speech.RecognizerIntent
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import com.dorranor.gps.data.model.RouteStep
import com.dorranor.gps.voice.NavigationAudioFocusController
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * Switches the travel mode and says so; an active route is asked for again in the new mode (as a
 * reroute from where the user is).
 */
internal fun selectTravelMode(
    destination: LatLng?,
    travelMode: MutableState<TravelMode>,
    northUpMode: MutableState<Boolean>,
    offRouteSampleCount: MutableState<Int>,
    lastRerouteTime: MutableState<Long>,
    chillMode: MutableState<Boolean>,
    pgMode: MutableState<String>,
    selectedDriverName: MutableState<String>,
    soundMode: MutableState<String>,
    prefs: SharedPreferences,
    scope: CoroutineScope,
    pendingRerouteFirstInstruction: MutableState<Boolean>,
    navigationAudioFocus: NavigationAudioFocusController,
    currentSpeechPriority: MutableState<NavigationAudioPriority>,
    speechPlaybackSessionId: MutableState<Long>,
    speechPlaybackJob: MutableState<Job?>,
    currentMediaPlayer: MutableState<MediaPlayer?>,
    isVoicePlaying: MutableState<Boolean>,
    pendingSpeech: MutableState<String?>,
    pendingSpeechPriority: MutableState<NavigationAudioPriority?>,
    lastVoiceText: MutableState<String>,
    lastVoiceTime: MutableState<Long>,
    rerouteFirstInstructionText: MutableState<String>,
    lastCriticalSpeechTime: MutableState<Long>,
    truckerLingoMode: MutableState<Boolean>,
    driverGender: MutableState<String>,
    isRerouting: MutableState<Boolean>,
    searchingForValidReroute: MutableState<Boolean>,
    hasRouteStartedMoving: MutableState<Boolean>,
    appContext: Context,
    httpClient: OkHttpClient,
    rerouteAnnouncementCompleted: MutableState<Boolean>,
    rerouteRouteReplacedAtMillis: MutableState<Long>,
    newMode: TravelMode
) {
    // Picking the mode already in use changes nothing: no counter reset, no spoken line, no
    // reroute.
    if (travelMode.value == newMode) return
    // The new mode is stored before speak is called, and speak also receives travelMode, so the
    // announcement sees the new mode in state.
    travelMode.value = newMode
    // The off-route sample count and last reroute time start from zero, so samples gathered under
    // the old mode are not carried into the new one.
    offRouteSampleCount.value = 0
    lastRerouteTime.value = 0L
    // This when is an expression over TravelMode, so it must cover every value; a new TravelMode
    // value will not compile until it gets a line here.
    val line = when (newMode) {
        TravelMode.CAR -> "Driving mode."
        TravelMode.WALK -> "Walking mode."
        TravelMode.BICYCLE -> "Bike mode."
        TravelMode.TRANSIT -> "Transit mode."
    }
    // Spoken at IDLE priority, the same priority as the nearby-search summary; returnToStart uses
    // TURN instead.
    speak(prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName, truckerLingoMode, driverGender, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode, line, NavigationAudioPriority.IDLE)
    // The route fetch runs again for the new mode.
    if (destination != null) {
        // Only with a destination set; without one the mode is changed and announced, and nothing
        // else happens.
        isRerouting.value = true
        searchingForValidReroute.value = true
    }
}

/**
 * Up to ten places of [category] around the map's centre, nearest the user first, as markers; the
 * character says what was found. Asked for again only when the category changes or [forceRefresh].
 */
internal fun searchNearbyCategory(
    context: Context,
    cameraPositionState: CameraPositionState,
    scope: CoroutineScope,
    currentLocation: MutableState<LatLng?>,
    showSettings: MutableState<Boolean>,
    activeNearbyCategory: MutableState<String?>,
    selectedNearbyPlace: MutableState<NearbyPlace?>,
    currentInstruction: MutableState<String>,
    placesAndroidPackage: String,
    placesAndroidCert: String,
    httpClient: OkHttpClient,
    nearbyPlaces: MutableState<List<NearbyPlace>>,
    prefs: SharedPreferences,
    soundMode: MutableState<String>,
    pendingRerouteFirstInstruction: MutableState<Boolean>,
    navigationAudioFocus: NavigationAudioFocusController,
    currentSpeechPriority: MutableState<NavigationAudioPriority>,
    speechPlaybackSessionId: MutableState<Long>,
    speechPlaybackJob: MutableState<Job?>,
    currentMediaPlayer: MutableState<MediaPlayer?>,
    isVoicePlaying: MutableState<Boolean>,
    pendingSpeech: MutableState<String?>,
    pendingSpeechPriority: MutableState<NavigationAudioPriority?>,
    lastVoiceText: MutableState<String>,
    lastVoiceTime: MutableState<Long>,
    rerouteFirstInstructionText: MutableState<String>,
    lastCriticalSpeechTime: MutableState<Long>,
    chillMode: MutableState<Boolean>,
    pgMode: MutableState<String>,
    selectedDriverName: MutableState<String>,
    truckerLingoMode: MutableState<Boolean>,
    driverGender: MutableState<String>,
    isRerouting: MutableState<Boolean>,
    searchingForValidReroute: MutableState<Boolean>,
    hasRouteStartedMoving: MutableState<Boolean>,
    rerouteAnnouncementCompleted: MutableState<Boolean>,
    rerouteRouteReplacedAtMillis: MutableState<Long>,
    travelMode: MutableState<TravelMode>,
    category: String?,
    forceRefresh: Boolean
) {
    // When NearbyCategory.of gives null for the category, this returns without any message and
    // leaves the earlier results as they are.
    val kind = NearbyCategory.of(category) ?: return
    val user = currentLocation.value
    // With no location yet the user gets a toast and activeNearbyCategory stays untouched, so the
    // next tap tries the whole search again.
    if (user == null) {
        Toast.makeText(context, "Waiting for your location", Toast.LENGTH_SHORT).show()
        return
    }
    // A repeat tap on the category already shown is ignored, but only while it has results: when
    // the last search found nothing, nearbyPlaces is empty and the same tap searches again.
    // forceRefresh skips this check.
    if (!forceRefresh && activeNearbyCategory.value == kind.label && nearbyPlaces.value.isNotEmpty()) return
    // The label is stored before the search starts so the check after the fetch can tell whether a
    // newer category was picked meanwhile.
    activeNearbyCategory.value = kind.label
    // Settings close and any selected place from the earlier results is dropped, so no stale
    // selection survives the new search.
    showSettings.value = false
    selectedNearbyPlace.value = null
    // The user position is taken at the tap, while the camera target is read only when the IO
    // block runs.
    scope.launch {
        val places = withContext(Dispatchers.IO) {
            // The search's order is kept and only its first ten places are used.
            searchNearbyPlaces(
                placesAndroidPackage, placesAndroidCert, httpClient, user, kind.label, kind.placeTypes,
                cameraPositionState.position.target
            )
        }.take(10)
        // A category picked meanwhile has taken over.
        if (activeNearbyCategory.value != kind.label) return@launch
        // Results are written only once the category check has passed, so an older search that
        // finishes late never replaces the current markers.
        nearbyPlaces.value = places
        // Built from the first place in the list. For example, three places in a category labelled
        // "Cafe" whose first is Elm Park give "3 cafe spots nearby. Closest is Elm Park, "
        // followed by formatDistance's text; an empty list gives "No cafe spots nearby."
        val line = places.firstOrNull()?.let { "${places.size} ${kind.label.lowercase()} spots nearby. Closest is ${it.name}, ${formatDistance(it.distanceMeters)}." }
            ?: "No ${kind.label.lowercase()} spots nearby."
        // The context handed in fills the appContext slot that the other callers of speak pass.
        speak(prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName, truckerLingoMode, driverGender, isRerouting, searchingForValidReroute, hasRouteStartedMoving, context, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode, line, NavigationAudioPriority.IDLE)
    }
}

/**
 * Empties the markers and clears the active category; with both cleared, the next tap on any
 * category passes the repeat check in searchNearbyCategory and searches again.
 */
internal fun clearNearbyResults(
    nearbyPlaces: MutableState<List<NearbyPlace>>,
    selectedNearbyPlace: MutableState<NearbyPlace?>,
    activeNearbyCategory: MutableState<String?>
) {
    // Results, the selected place and the active category are all cleared together, so no marker
    // stays selected and no category counts as already shown.
    nearbyPlaces.value = emptyList()
    selectedNearbyPlace.value = null
    activeNearbyCategory.value = null
}

/** A tapped place marker starts a route to the place, as the marker's own tap does. */
internal fun startRouteToPlace(
    place: NearbyPlace,
    prefs: SharedPreferences,
    routePointsState: MutableState<List<LatLng>>,
    routeProgressIndexState: MutableState<Int>,
    routeStepsState: MutableState<List<RouteStep>>,
    currentStepIndexState: MutableState<Int>,
    lastSpokenStepIndexState: MutableState<Int>,
    lastPreTurnSpokenIndexState: MutableState<Int>,
    lastTurnNowSpokenIndexState: MutableState<Int>,
    lastPostTurnSpokenIndexState: MutableState<Int>,
    isNavigatingState: MutableState<Boolean>,
    currentInstructionState: MutableState<String>,
    suggestionsState: MutableState<List<AddressSuggestion>>,
    routeEntryRequestInFlightState: MutableState<Boolean>,
    routeEntryStartedAtMsState: MutableState<Long>,
    routeEntryStatusMessageState: MutableState<String?>,
    showDirectionsState: MutableState<Boolean>,
    isReroutingState: MutableState<Boolean>,
    searchingForValidRerouteState: MutableState<Boolean>,
    hasAnnouncedArrivalState: MutableState<Boolean>,
    hasAnnouncedPreArrivalState: MutableState<Boolean>,
    pendingRerouteFirstInstructionState: MutableState<Boolean>,
    rerouteAnnouncementCompletedState: MutableState<Boolean>,
    rerouteFirstInstructionTextState: MutableState<String>,
    rerouteTurnAroundIsLastResortState: MutableState<Boolean>,
    rerouteForwardCandidateCountState: MutableState<Int>,
    rerouteBackwardCandidateCountState: MutableState<Int>,
    lastTurnAroundSpeechTimeState: MutableState<Long>,
    offRouteSampleCountState: MutableState<Int>,
    walkingMissedTurnSampleCountState: MutableState<Int>,
    closestDistanceToActiveStepState: MutableState<Float>,
    routeOriginLatState: MutableState<Double?>,
    routeOriginLngState: MutableState<Double?>,
    sittingIdleSinceTimeState: MutableState<Long>,
    lastSittingIdleLatState: MutableState<Double?>,
    lastSittingIdleLngState: MutableState<Double?>,
    searchTextState: MutableState<String>,
    submittedRouteQueryState: MutableState<String>,
    selectedSuggestionTextState: MutableState<String>,
    selectedSuggestionPlaceIdState: MutableState<String>,
    hasResolvedDestinationState: MutableState<Boolean>,
    routeEntryStageState: MutableState<RouteEntryStage>,
    destinationLatState: MutableState<Double?>,
    destinationLngState: MutableState<Double?>,
    selectedNearbyPlaceState: MutableState<NearbyPlace?>,
    cameraFollowUserState: MutableState<Boolean>,
    routeCardExpandedState: MutableState<Boolean>,
    routeEntryLastTriggerState: MutableState<String>,
    rerouteTriggerState: MutableState<Int>
) {
    // The place is stored first, so it is already selected when startNavigation runs, which also
    // receives this state.
    selectedNearbyPlaceState.value = place
    // The place's name and coordinates serve as the destination; the rest is the screen's route
    // state, passed in the order startNavigation takes it.
    startNavigation(
        prefs, place.name, null, place.lat, place.lng, isNavigatingState, routePointsState, routeProgressIndexState,
        routeStepsState, currentStepIndexState, lastSpokenStepIndexState, lastPreTurnSpokenIndexState,
        lastTurnNowSpokenIndexState, lastPostTurnSpokenIndexState, currentInstructionState, suggestionsState,
        routeEntryRequestInFlightState, routeEntryStatusMessageState, showDirectionsState, destinationLatState,
        destinationLngState, routeEntryStartedAtMsState, isReroutingState, rerouteTriggerState,
        searchingForValidRerouteState, hasAnnouncedArrivalState, hasAnnouncedPreArrivalState,
        pendingRerouteFirstInstructionState, rerouteAnnouncementCompletedState, rerouteFirstInstructionTextState,
        rerouteTurnAroundIsLastResortState, rerouteForwardCandidateCountState, rerouteBackwardCandidateCountState,
        lastTurnAroundSpeechTimeState, offRouteSampleCountState, walkingMissedTurnSampleCountState,
        closestDistanceToActiveStepState, routeOriginLatState, routeOriginLngState, sittingIdleSinceTimeState,
        lastSittingIdleLatState, lastSittingIdleLngState, searchTextState, submittedRouteQueryState,
        selectedSuggestionTextState, selectedSuggestionPlaceIdState, hasResolvedDestinationState, routeEntryStageState,
        selectedNearbyPlaceState, cameraFollowUserState, routeCardExpandedState, routeEntryLastTriggerState
    )
}

/** A route back to where the current route started (its origin); without one, the character says so. */
internal fun returnToStart(
    routeOriginLat: MutableState<Double?>,
    routeOriginLng: MutableState<Double?>,
    hasAnnouncedArrival: MutableState<Boolean>,
    hasAnnouncedPreArrival: MutableState<Boolean>,
    routePoints: MutableState<List<LatLng>>,
    routeProgressIndex: MutableState<Int>,
    routeSteps: MutableState<List<RouteStep>>,
    currentStepIndex: MutableState<Int>,
    lastSpokenStepIndex: MutableState<Int>,
    lastPreTurnSpokenIndex: MutableState<Int>,
    lastTurnNowSpokenIndex: MutableState<Int>,
    lastPostTurnSpokenIndex: MutableState<Int>,
    closestDistanceToActiveStep: MutableState<Float>,
    isRerouting: MutableState<Boolean>,
    searchingForValidReroute: MutableState<Boolean>,
    pendingRerouteFirstInstruction: MutableState<Boolean>,
    rerouteAnnouncementCompleted: MutableState<Boolean>,
    rerouteFirstInstructionText: MutableState<String>,
    destinationLat: MutableState<Double?>,
    destinationLng: MutableState<Double?>,
    hasResolvedDestination: MutableState<Boolean>,
    searchText: MutableState<String>,
    submittedRouteQuery: MutableState<String>,
    prefs: SharedPreferences,
    cameraFollowUser: MutableState<Boolean>,
    routeCardExpanded: MutableState<Boolean>,
    routeEntryStartedAtMs: MutableState<Long>,
    routeEntryRequestInFlight: MutableState<Boolean>,
    routeEntryLastTrigger: MutableState<String>,
    routeEntryStage: MutableState<RouteEntryStage>,
    routeEntryStatusMessage: MutableState<String?>,
    isNavigating: MutableState<Boolean>,
    currentInstruction: MutableState<String>,
    rerouteTrigger: MutableState<Int>,
    scope: CoroutineScope,
    soundMode: MutableState<String>,
    navigationAudioFocus: NavigationAudioFocusController,
    currentSpeechPriority: MutableState<NavigationAudioPriority>,
    speechPlaybackSessionId: MutableState<Long>,
    speechPlaybackJob: MutableState<Job?>,
    currentMediaPlayer: MutableState<MediaPlayer?>,
    isVoicePlaying: MutableState<Boolean>,
    pendingSpeech: MutableState<String?>,
    pendingSpeechPriority: MutableState<NavigationAudioPriority?>,
    lastVoiceText: MutableState<String>,
    lastVoiceTime: MutableState<Long>,
    lastCriticalSpeechTime: MutableState<Long>,
    chillMode: MutableState<Boolean>,
    pgMode: MutableState<String>,
    selectedDriverName: MutableState<String>,
    truckerLingoMode: MutableState<Boolean>,
    driverGender: MutableState<String>,
    hasRouteStartedMoving: MutableState<Boolean>,
    appContext: Context,
    httpClient: OkHttpClient,
    rerouteRouteReplacedAtMillis: MutableState<Long>,
    travelMode: MutableState<TravelMode>
) {
    val lat = routeOriginLat.value
    val lng = routeOriginLng.value
    // Both coordinates must be saved; with either one null, the only effect is the line saying so.
    val line = if (lat == null || lng == null) "No start point saved yet." else "Heading back to where we started."
    // Spoken before the null check, so the missing-origin line is heard too, at TURN priority.
    speak(prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName, truckerLingoMode, driverGender, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode, line, NavigationAudioPriority.TURN)
    // Without an origin nothing below runs and the current route stays as it is.
    if (lat == null || lng == null) return
    // The old route's points, steps and progress are cleared so nothing from it is matched against
    // the new one.
    routePoints.value = emptyList()
    routeProgressIndex.value = 0
    routeSteps.value = emptyList()
    currentStepIndex.value = 0
    // -1 sits below the first step index of 0, so no step of the new route counts as already
    // spoken.
    lastSpokenStepIndex.value = -1
    lastPreTurnSpokenIndex.value = -1
    lastTurnNowSpokenIndex.value = -1
    lastPostTurnSpokenIndex.value = -1
    // Float.MAX_VALUE means any real distance to the first active step is smaller, so
    // closest-distance tracking starts afresh.
    closestDistanceToActiveStep.value = Float.MAX_VALUE
    // Arrival and pre-arrival flags reset so they can be announced again at the origin.
    hasAnnouncedArrival.value = false
    hasAnnouncedPreArrival.value = false
    // All reroute state is cleared, so the new request is not taken for a reroute and no reroute
    // line from the old route is pending.
    isRerouting.value = false
    searchingForValidReroute.value = false
    pendingRerouteFirstInstruction.value = false
    rerouteAnnouncementCompleted.value = false
    rerouteFirstInstructionText.value = ""
    // The new route starts with navigation off, and the spoken line is shown as the current
    // instruction.
    isNavigating.value = false
    currentInstruction.value = line
    routeEntryStatusMessage.value = null
    // "Start" serves as both the search text and the submitted query, which labels the
    // destination.
    searchText.value = "Start"
    submittedRouteQuery.value = "Start"
    // Marked resolved because the destination coordinates are set on the next lines from the saved
    // origin.
    hasResolvedDestination.value = true
    destinationLat.value = lat
    destinationLng.value = lng
    // Saved under the label "Start" together with the origin's coordinates.
    saveDestinationForResume(prefs, searchText, lat, lng, "Start")
    // The route entry begins in ROUTE_LOADING with a request in flight, timed from now and tagged
    // "return_to_start".
    routeEntryStage.value = RouteEntryStage.ROUTE_LOADING
    routeEntryRequestInFlight.value = true
    routeEntryStartedAtMs.value = System.currentTimeMillis()
    routeEntryLastTrigger.value = "return_to_start"
    // The camera follows the user and the route card opens while the route loads.
    cameraFollowUser.value = true
    routeCardExpanded.value = true
    // The value is incremented rather than set, so every call gives a new value, even two in a
    // row.
    rerouteTrigger.value += 1
}

/** Asks the speech recognizer for a destination; its answer comes back to the screen's launcher. */
internal fun startVoiceDestinationSearch(
    voiceSearchLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    appContext: Context
) {
    // Free-form recognition with the prompt "Where to?"; the result goes to the launcher's
    // callback, not to this function.
    val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        .putExtra(RecognizerIntent.EXTRA_PROMPT, "Where to?")
    // Devices with no speech recognizer throw ActivityNotFoundException here; it is caught and the
    // user gets a toast instead of a crash.
    try {
        voiceSearchLauncher.launch(intent)
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(appContext, "Voice search isn't available on this device", Toast.LENGTH_SHORT).show()
    }
}

/** North-up on or off: the camera turns to north, or back to the heading. */
internal fun resetMapNorthUp(
    scope: CoroutineScope,
    appContext: Context,
    northUpMode: MutableState<Boolean>,
    cameraFollowUser: MutableState<Boolean>,
    cameraPositionState: CameraPositionState,
    currentLocation: MutableState<LatLng?>
) {
    // The mode is flipped first, and everything below reads the new value.
    northUpMode.value = !northUpMode.value
    // Following the user is switched back on in both directions of the toggle.
    cameraFollowUser.value = true
    // Zoom, tilt and the fallback target are taken from the camera as it is at the tap, before the
    // animation is launched.
    val position = cameraPositionState.position
    scope.launch {
        // The bearing is set to 0 in both cases. Tilt goes to 0 in north-up and stays as it was in
        // heading-up. The target is the user's location when known, otherwise the camera's own
        // target; the move takes 500 ms.
        cameraPositionState.animate(
            CameraUpdateFactory.newCameraPosition(
                safeCameraPosition(currentLocation.value ?: position.target, position.zoom, 0f, if (northUpMode.value) 0f else position.tilt)
            ),
            500
        )
    }
    // Shown at once while the animation is still starting; it reads the toggled value, so
    // switching on shows "North up" and switching off shows "Heading up".
    Toast.makeText(appContext, if (northUpMode.value) "North up" else "Heading up", Toast.LENGTH_SHORT).show()
}
