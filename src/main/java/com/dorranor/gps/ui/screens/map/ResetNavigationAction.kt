package com.dorranor.gps.ui.screens.map

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.model.LatLng
import com.dorranor.gps.data.model.RouteStep

/**
 * Resets the navigation state and clears the current route data.
 *
 * Bundles every piece of navigation and route-entry state into one object so the full reset can be
 * handed around as a plain () -> Unit callback. Each constructor argument is a MutableState that
 * the reset writes through, so the caller must pass the same state holders the screen reads from;
 * passing a copy or a fresh state would leave the screen showing the old route. The parameter list
 * mirrors resetNavigationState one to one, and adding a state to that function means adding it
 * here and in the forwarding call below.
 */
internal class ResetNavigationAction(
    private val prefs: SharedPreferences,
    private val routePoints: MutableState<List<LatLng>>,
    private val routeProgressIndex: MutableState<Int>,
    private val routeSteps: MutableState<List<RouteStep>>,
    private val currentStepIndex: MutableState<Int>,
    private val lastSpokenStepIndex: MutableState<Int>,
    private val lastPreTurnSpokenIndex: MutableState<Int>,
    private val lastTurnNowSpokenIndex: MutableState<Int>,
    private val lastPostTurnSpokenIndex: MutableState<Int>,
    private val isNavigating: MutableState<Boolean>,
    private val currentInstruction: MutableState<String>,
    private val suggestions: MutableState<List<AddressSuggestion>>,
    private val routeEntryRequestInFlight: MutableState<Boolean>,
    private val routeEntryStartedAtMs: MutableState<Long>,
    private val routeEntryStatusMessage: MutableState<String?>,
    private val showDirections: MutableState<Boolean>,
    private val isRerouting: MutableState<Boolean>,
    private val searchingForValidReroute: MutableState<Boolean>,
    private val hasAnnouncedArrival: MutableState<Boolean>,
    private val hasAnnouncedPreArrival: MutableState<Boolean>,
    private val pendingRerouteFirstInstruction: MutableState<Boolean>,
    private val rerouteAnnouncementCompleted: MutableState<Boolean>,
    private val rerouteFirstInstructionText: MutableState<String>,
    private val rerouteTurnAroundIsLastResort: MutableState<Boolean>,
    private val rerouteForwardCandidateCount: MutableState<Int>,
    private val rerouteBackwardCandidateCount: MutableState<Int>,
    private val lastTurnAroundSpeechTime: MutableState<Long>,
    private val offRouteSampleCount: MutableState<Int>,
    private val walkingMissedTurnSampleCount: MutableState<Int>,
    private val closestDistanceToActiveStep: MutableState<Float>,
    private val routeOriginLat: MutableState<Double?>,
    private val routeOriginLng: MutableState<Double?>,
    private val sittingIdleSinceTime: MutableState<Long>,
    private val lastSittingIdleLat: MutableState<Double?>,
    private val lastSittingIdleLng: MutableState<Double?>,
    private val searchText: MutableState<String>,
    private val submittedRouteQuery: MutableState<String>,
    private val selectedSuggestionText: MutableState<String>,
    private val selectedSuggestionPlaceId: MutableState<String>,
    private val hasResolvedDestination: MutableState<Boolean>,
    private val routeEntryStage: MutableState<RouteEntryStage>,
    private val destinationLat: MutableState<Double?>,
    private val destinationLng: MutableState<Double?>,
    private val selectedNearbyPlace: MutableState<NearbyPlace?>,
) : () -> Unit {
    // Runs as a plain function value, so it can be handed straight to a UI callback. It holds no
    // logic of its own and forwards every field to resetNavigationState.
    override fun invoke() {
        // One call clears route geometry, step progress, spoken-step markers, reroute flags and
        // counters, idle tracking, search text and the resolved destination together, so no stale
        // index or flag outlives the route it described. Passing every field by name keeps this
        // list in step with resetNavigationState; any new piece of per-route state has to be added
        // to both, or it will carry over into the next trip. With persistSession set to true, the
        // cleared state is also written through prefs, so a relaunch after a reset does not
        // restore the old route or destination.
        resetNavigationState(
            prefs = prefs,
            routePoints = routePoints,
            routeProgressIndex = routeProgressIndex,
            routeSteps = routeSteps,
            currentStepIndex = currentStepIndex,
            lastSpokenStepIndex = lastSpokenStepIndex,
            lastPreTurnSpokenIndex = lastPreTurnSpokenIndex,
            lastTurnNowSpokenIndex = lastTurnNowSpokenIndex,
            lastPostTurnSpokenIndex = lastPostTurnSpokenIndex,
            isNavigating = isNavigating,
            currentInstruction = currentInstruction,
            suggestions = suggestions,
            routeEntryRequestInFlight = routeEntryRequestInFlight,
            routeEntryStartedAtMs = routeEntryStartedAtMs,
            routeEntryStatusMessage = routeEntryStatusMessage,
            showDirections = showDirections,
            isRerouting = isRerouting,
            searchingForValidReroute = searchingForValidReroute,
            hasAnnouncedArrival = hasAnnouncedArrival,
            hasAnnouncedPreArrival = hasAnnouncedPreArrival,
            pendingRerouteFirstInstruction = pendingRerouteFirstInstruction,
            rerouteAnnouncementCompleted = rerouteAnnouncementCompleted,
            rerouteFirstInstructionText = rerouteFirstInstructionText,
            rerouteTurnAroundIsLastResort = rerouteTurnAroundIsLastResort,
            rerouteForwardCandidateCount = rerouteForwardCandidateCount,
            rerouteBackwardCandidateCount = rerouteBackwardCandidateCount,
            lastTurnAroundSpeechTime = lastTurnAroundSpeechTime,
            offRouteSampleCount = offRouteSampleCount,
            walkingMissedTurnSampleCount = walkingMissedTurnSampleCount,
            closestDistanceToActiveStep = closestDistanceToActiveStep,
            routeOriginLat = routeOriginLat,
            routeOriginLng = routeOriginLng,
            sittingIdleSinceTime = sittingIdleSinceTime,
            lastSittingIdleLat = lastSittingIdleLat,
            lastSittingIdleLng = lastSittingIdleLng,
            searchText = searchText,
            submittedRouteQuery = submittedRouteQuery,
            selectedSuggestionText = selectedSuggestionText,
            selectedSuggestionPlaceId = selectedSuggestionPlaceId,
            hasResolvedDestination = hasResolvedDestination,
            routeEntryStage = routeEntryStage,
            destinationLat = destinationLat,
            destinationLng = destinationLng,
            selectedNearbyPlace = selectedNearbyPlace,
            persistSession = true,
            // With clearDestinationDraft set to true, this action also discards the typed search
            // text, the chosen suggestion and the resolved destination along with the active
            // route. A caller that wants to stop navigating but keep the destination draft must
            // call resetNavigationState directly with false instead of using this class.
            clearDestinationDraft = true
        )
    }
}
