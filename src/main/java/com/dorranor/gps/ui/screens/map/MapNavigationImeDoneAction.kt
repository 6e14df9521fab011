/*
 * Turns the keyboard's done action on the search field into a destination submission. The class is
 * a Function1 from KeyboardActionScope to Unit, so an instance can be passed to Compose keyboard
 * actions wherever a lambda is expected. Its constructor captures the screen's MutableState
 * holders, the focus manager, a coroutine scope, preferences, an OkHttpClient and the two places
 * strings. Its invoke passes all of them unchanged to submitCurrentDestination. Because the
 * holders are shared references, anything that function writes into them is what the screen reads
 * on its next recomposition. The destination, by contrast, is a plain LatLng value fixed when the
 * instance is built.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

import com.google.android.gms.maps.model.LatLng
import com.dorranor.gps.data.model.RouteStep

import kotlinx.coroutines.CoroutineScope

import okhttp3.OkHttpClient

/**
 * Keyboard "done" action of the MapNavigationScreen search field.
 */
internal class MapNavigationImeDoneAction(
    private val destination: LatLng?,
    private val appContext: Context,
    private val searchText: MutableState<String>,
    private val hasResolvedDestination: MutableState<Boolean>,
    private val selectedSuggestionPlaceId: MutableState<String>,
    private val selectedSuggestionText: MutableState<String>,
    private val routeEntryRequestInFlight: MutableState<Boolean>,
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
    private val submittedRouteQuery: MutableState<String>,
    private val routeEntryStage: MutableState<RouteEntryStage>,
    private val destinationLat: MutableState<Double?>,
    private val destinationLng: MutableState<Double?>,
    private val selectedNearbyPlace: MutableState<NearbyPlace?>,
    private val cameraFollowUser: MutableState<Boolean>,
    private val routeCardExpanded: MutableState<Boolean>,
    private val navPanelExpanded: MutableState<Boolean>,
    private val routeEntryLastTrigger: MutableState<String>,
    private val rerouteTrigger: MutableState<Int>,
    private val focusManager: FocusManager,
    private val scope: CoroutineScope,
    private val placesAndroidPackage: String,
    private val placesAndroidCert: String,
    private val httpClient: OkHttpClient
) : Function1<KeyboardActionScope, Unit> {
    // Forwards every captured field by name to submitCurrentDestination and tags the call with the
    // source string ime_done. That string is the only argument that differs from
    // MapNavigationImeSearchAction, which takes the same parameters in the same order. Named
    // arguments keep the many holders of the same type, such as the Int and Boolean states, from
    // being silently swapped if the parameter order of submitCurrentDestination changes. The
    // destination passed here is the LatLng captured at construction. When the screen's
    // destination changes, a new instance must be built for the submission to see the new value.
    override fun invoke(keyboardActionScope: KeyboardActionScope) { submitCurrentDestination(
        destination = destination,
        appContext = appContext,
        searchText = searchText,
        hasResolvedDestination = hasResolvedDestination,
        selectedSuggestionPlaceId = selectedSuggestionPlaceId,
        selectedSuggestionText = selectedSuggestionText,
        routeEntryRequestInFlight = routeEntryRequestInFlight,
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
        submittedRouteQuery = submittedRouteQuery,
        routeEntryStage = routeEntryStage,
        destinationLat = destinationLat,
        destinationLng = destinationLng,
        selectedNearbyPlace = selectedNearbyPlace,
        cameraFollowUser = cameraFollowUser,
        routeCardExpanded = routeCardExpanded,
        navPanelExpanded = navPanelExpanded,
        routeEntryLastTrigger = routeEntryLastTrigger,
        rerouteTrigger = rerouteTrigger,
        focusManager = focusManager,
        scope = scope,
        placesAndroidPackage = placesAndroidPackage,
        placesAndroidCert = placesAndroidCert,
        httpClient = httpClient,
        source = "ime_done"
    )
    }
}
