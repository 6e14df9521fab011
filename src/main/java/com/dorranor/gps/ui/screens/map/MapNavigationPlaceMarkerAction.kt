/*
 * Binds one nearby place to a map-marker click callback, so that a click starts routing to that
 * place. The class implements Function1<Marker, Boolean> and captures, at construction, the place,
 * a SharedPreferences instance and about fifty Compose MutableState holders. It owns none of that
 * state: the screen that builds the action shares the same holders, and it reads them back once a
 * route has been started. On each call, invoke hands every captured value, unchanged, to
 * startRouteToPlace and then reports the click as handled. The action keeps no fields of its own
 * beyond what it captures, so one instance can be invoked any number of times.
 */
package com.dorranor.gps.ui.screens.map

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.dorranor.gps.data.model.RouteStep

// Marker click handler: starts a route to the place and reports the click as consumed.
internal class MapNavigationPlaceMarkerAction(
    private val place: NearbyPlace,
    private val prefs: SharedPreferences,
    private val routePointsState: MutableState<List<LatLng>>,
    private val routeProgressIndexState: MutableState<Int>,
    private val routeStepsState: MutableState<List<RouteStep>>,
    private val currentStepIndexState: MutableState<Int>,
    private val lastSpokenStepIndexState: MutableState<Int>,
    private val lastPreTurnSpokenIndexState: MutableState<Int>,
    private val lastTurnNowSpokenIndexState: MutableState<Int>,
    private val lastPostTurnSpokenIndexState: MutableState<Int>,
    private val isNavigatingState: MutableState<Boolean>,
    private val currentInstructionState: MutableState<String>,
    private val suggestionsState: MutableState<List<AddressSuggestion>>,
    private val routeEntryRequestInFlightState: MutableState<Boolean>,
    private val routeEntryStartedAtMsState: MutableState<Long>,
    private val routeEntryStatusMessageState: MutableState<String?>,
    private val showDirectionsState: MutableState<Boolean>,
    private val isReroutingState: MutableState<Boolean>,
    private val searchingForValidRerouteState: MutableState<Boolean>,
    private val hasAnnouncedArrivalState: MutableState<Boolean>,
    private val hasAnnouncedPreArrivalState: MutableState<Boolean>,
    private val pendingRerouteFirstInstructionState: MutableState<Boolean>,
    private val rerouteAnnouncementCompletedState: MutableState<Boolean>,
    private val rerouteFirstInstructionTextState: MutableState<String>,
    private val rerouteTurnAroundIsLastResortState: MutableState<Boolean>,
    private val rerouteForwardCandidateCountState: MutableState<Int>,
    private val rerouteBackwardCandidateCountState: MutableState<Int>,
    private val lastTurnAroundSpeechTimeState: MutableState<Long>,
    private val offRouteSampleCountState: MutableState<Int>,
    private val walkingMissedTurnSampleCountState: MutableState<Int>,
    private val closestDistanceToActiveStepState: MutableState<Float>,
    private val routeOriginLatState: MutableState<Double?>,
    private val routeOriginLngState: MutableState<Double?>,
    private val sittingIdleSinceTimeState: MutableState<Long>,
    private val lastSittingIdleLatState: MutableState<Double?>,
    private val lastSittingIdleLngState: MutableState<Double?>,
    private val searchTextState: MutableState<String>,
    private val submittedRouteQueryState: MutableState<String>,
    private val selectedSuggestionTextState: MutableState<String>,
    private val selectedSuggestionPlaceIdState: MutableState<String>,
    private val hasResolvedDestinationState: MutableState<Boolean>,
    private val routeEntryStageState: MutableState<RouteEntryStage>,
    private val destinationLatState: MutableState<Double?>,
    private val destinationLngState: MutableState<Double?>,
    private val selectedNearbyPlaceState: MutableState<NearbyPlace?>,
    private val cameraFollowUserState: MutableState<Boolean>,
    private val routeCardExpandedState: MutableState<Boolean>,
    private val routeEntryLastTriggerState: MutableState<String>,
    private val rerouteTriggerState: MutableState<Int>
) : Function1<Marker, Boolean> {
    // The Marker argument is never read, because the target place comes only from the constructor.
    // A given instance always routes to the same place, whichever marker triggered it, so each
    // place marker needs its own instance. Calling it twice simply calls startRouteToPlace twice
    // with identical arguments.
    override fun invoke(marker: Marker): Boolean {
        // Every argument is passed by name, so the order of parameters in startRouteToPlace does
        // not matter here. Each holder must still be paired with the parameter of the same
        // meaning. Many share a type, such as the several MutableState<Int> spoken-index holders
        // or the MutableState<Boolean> flags, so a swapped pair would still compile and would
        // silently mix up navigation state. The holders are passed by reference, so anything
        // startRouteToPlace writes into them lands in the same objects the screen observes, and
        // Compose recomposes the readers of those values. Adding a new piece of navigation state
        // means adding it to the constructor and forwarding it here as well.
        startRouteToPlace(
            place = place,
            prefs = prefs,
            routePointsState = routePointsState,
            routeProgressIndexState = routeProgressIndexState,
            routeStepsState = routeStepsState,
            currentStepIndexState = currentStepIndexState,
            lastSpokenStepIndexState = lastSpokenStepIndexState,
            lastPreTurnSpokenIndexState = lastPreTurnSpokenIndexState,
            lastTurnNowSpokenIndexState = lastTurnNowSpokenIndexState,
            lastPostTurnSpokenIndexState = lastPostTurnSpokenIndexState,
            isNavigatingState = isNavigatingState,
            currentInstructionState = currentInstructionState,
            suggestionsState = suggestionsState,
            routeEntryRequestInFlightState = routeEntryRequestInFlightState,
            routeEntryStartedAtMsState = routeEntryStartedAtMsState,
            routeEntryStatusMessageState = routeEntryStatusMessageState,
            showDirectionsState = showDirectionsState,
            isReroutingState = isReroutingState,
            searchingForValidRerouteState = searchingForValidRerouteState,
            hasAnnouncedArrivalState = hasAnnouncedArrivalState,
            hasAnnouncedPreArrivalState = hasAnnouncedPreArrivalState,
            pendingRerouteFirstInstructionState = pendingRerouteFirstInstructionState,
            rerouteAnnouncementCompletedState = rerouteAnnouncementCompletedState,
            rerouteFirstInstructionTextState = rerouteFirstInstructionTextState,
            rerouteTurnAroundIsLastResortState = rerouteTurnAroundIsLastResortState,
            rerouteForwardCandidateCountState = rerouteForwardCandidateCountState,
            rerouteBackwardCandidateCountState = rerouteBackwardCandidateCountState,
            lastTurnAroundSpeechTimeState = lastTurnAroundSpeechTimeState,
            offRouteSampleCountState = offRouteSampleCountState,
            walkingMissedTurnSampleCountState = walkingMissedTurnSampleCountState,
            closestDistanceToActiveStepState = closestDistanceToActiveStepState,
            routeOriginLatState = routeOriginLatState,
            routeOriginLngState = routeOriginLngState,
            sittingIdleSinceTimeState = sittingIdleSinceTimeState,
            lastSittingIdleLatState = lastSittingIdleLatState,
            lastSittingIdleLngState = lastSittingIdleLngState,
            searchTextState = searchTextState,
            submittedRouteQueryState = submittedRouteQueryState,
            selectedSuggestionTextState = selectedSuggestionTextState,
            selectedSuggestionPlaceIdState = selectedSuggestionPlaceIdState,
            hasResolvedDestinationState = hasResolvedDestinationState,
            routeEntryStageState = routeEntryStageState,
            destinationLatState = destinationLatState,
            destinationLngState = destinationLngState,
            selectedNearbyPlaceState = selectedNearbyPlaceState,
            cameraFollowUserState = cameraFollowUserState,
            routeCardExpandedState = routeCardExpandedState,
            routeEntryLastTriggerState = routeEntryLastTriggerState,
            rerouteTriggerState = rerouteTriggerState
        )
        // This value is returned unconditionally after the call, and whatever startRouteToPlace
        // returns, if anything, is ignored. Under the Google Maps marker-click convention that
        // this signature matches, true marks the event as consumed. The map then skips its default
        // reaction, which is moving the camera to the marker and opening its info window.
        return true
    }
}
