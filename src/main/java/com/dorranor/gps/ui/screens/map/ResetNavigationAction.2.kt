package com.dorranor.gps.ui.screens.map

import com.google.android.gms.maps.model.LatLng
import com.dorranor.gps.data.model.RouteStep

/**
 * Bundles every piece of navigation and route-entry state into one object so the full reset can be
 * handed around as a plain () -> Unit callback. Each constructor argument is a MutableState that
 * the reset writes through, so the caller must pass the same state holders the screen reads from;
 * passing a copy or a fresh state would leave the screen showing the old route. The parameter list
 * mirrors resetNavigationState one to one, and adding a state to that function means adding it
 * here and in the forwarding call below.
 */
internal class ResetNavigationAction(
    private val prefs: android.content.SharedPreferences,
    private val routePoints: androidx.compose.runtime.MutableState<List<LatLng>>,
    private val routeProgressIndex: androidx.compose.runtime.MutableState<Int>,
    private val routeSteps: androidx.compose.runtime.MutableState<List<RouteStep>>,
    private val currentStepIndex: androidx.compose.runtime.MutableState<Int>,
    private val lastSpokenStepIndex: androidx.compose.runtime.MutableState<Int>,
    private val lastPreTurnSpokenIndex: androidx.compose.runtime.MutableState<Int>,
    private val lastTurnNowSpokenIndex: androidx.compose.runtime.MutableState<Int>,
    private val lastPostTurnSpokenIndex: androidx.compose.runtime.MutableState<Int>,
    private val isNavigating: androidx.compose.runtime.MutableState<Boolean>,
    private val currentInstruction: androidx.compose.runtime.MutableState<String>,
    private val suggestions: androidx.compose.runtime.MutableState<List<AddressSuggestion>>,
    private val routeEntryRequestInFlight: androidx.compose.runtime.MutableState<Boolean>,
    private val routeEntryStartedAtMs: androidx.compose.runtime.MutableState<Long>,
    private val routeEntryStatusMessage: androidx.compose.runtime.MutableState<String>,
    private val showDirections: androidx.compose.runtime.MutableState<Boolean>,
    private val isRerouting: androidx.compose.runtime.MutableState<Boolean>,
    private val searchingForValidReroute: androidx.compose.runtime.MutableState<Boolean>,
    private val hasAnnouncedArrival: androidx.compose.runtime.MutableState<Boolean>,
    private val hasAnnouncedPreArrival: androidx.compose.runtime.MutableState<Boolean>,
    private val pendingRerouteFirstInstruction: androidx.compose.runtime.MutableState<Boolean>,
    private val rerouteAnnouncementCompleted: androidx.compose.runtime.MutableState<Boolean>,
    private val rerouteFirstInstructionText: androidx.compose.runtime.MutableState<String>,
    private val rerouteTurnAroundIsLastResort: androidx.compose.runtime.MutableState<Boolean>,
    private val rerouteForwardCandidateCount: androidx.compose.runtime.MutableState<Int>,
    private val rerouteBackwardCandidateCount: androidx.compose.runtime.MutableState<Int>,
    private val lastTurnAroundSpeechTime: androidx.compose.runtime.MutableState<Long>,
    private val offRouteSampleCount: androidx.compose.runtime.MutableState<Int>,
    private val walkingMissedTurnSampleCount: androidx.compose.runtime.MutableState<Int>,
    private val closestDistanceToActiveStep: androidx.compose.runtime.MutableState<Float>,
    private val routeOriginLat: androidx.compose.runtime.MutableState<Double>,
    private val routeOriginLng: androidx.compose.runtime.MutableState<Double>,
    private val sittingIdleSinceTime: androidx.compose.runtime.MutableState<Long>,
    private val lastSittingIdleLat: androidx.compose.runtime.MutableState<Double>,
    private val lastSittingIdleLng: androidx.compose.runtime.MutableState<Double>,
    private val searchText: androidx.compose.runtime.MutableState<String>,
    private val submittedRouteQuery: androidx.compose.runtime.MutableState<String>,
    private val selectedSuggestionText: androidx.compose.runtime.MutableState<String>,
    private val selectedSuggestionPlaceId: androidx.compose.runtime.MutableState<String>,
    private val hasResolvedDestination: androidx.compose.runtime.MutableState<Boolean>,
    private val routeEntryStage: androidx.compose.runtime.MutableState<RouteEntryStage>,
    private val destinationLat: androidx.compose.runtime.MutableState<Double>,
    private val destinationLng: androidx.compose.runtime.MutableState<Double>,
    private val selectedNearbyPlace: androidx.compose.runtime.MutableState<NearbyPlace?>,
) : Function0<Unit> {
    // Always resets with clearDestinationDraft set to true, so this action discards the typed
    // search text, the chosen suggestion and the resolved destination along with the active route.
    // A caller that wants to stop navigating but keep the destination draft must call
    // resetNavigationState directly with false instead of using this class. Every argument is
    // passed by name, which keeps the many same-typed Int and Boolean states from being swapped
    // silently if the parameter order of resetNavigationState changes.
    override operator fun invoke() = resetNavigationState(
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
        clearDestinationDraft = true,
    )
}
