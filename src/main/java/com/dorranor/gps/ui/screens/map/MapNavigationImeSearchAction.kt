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
 * Keyboard "search" action of the MapNavigationScreen search field.
 */
internal class MapNavigationImeSearchAction(
    private val destination: LatLng?,
    private val appContext: Context,
    private val searchTextDelegate: MutableState<String>,
    private val hasResolvedDestinationDelegate: MutableState<Boolean>,
    private val selectedSuggestionPlaceIdDelegate: MutableState<String>,
    private val selectedSuggestionTextDelegate: MutableState<String>,
    private val routeEntryRequestInFlightDelegate: MutableState<Boolean>,
    private val prefs: SharedPreferences,
    private val routePointsDelegate: MutableState<List<LatLng>>,
    private val routeProgressIndexDelegate: MutableState<Int>,
    private val routeStepsDelegate: MutableState<List<RouteStep>>,
    private val currentStepIndexDelegate: MutableState<Int>,
    private val lastSpokenStepIndexDelegate: MutableState<Int>,
    private val lastPreTurnSpokenIndexDelegate: MutableState<Int>,
    private val lastTurnNowSpokenIndexDelegate: MutableState<Int>,
    private val lastPostTurnSpokenIndexDelegate: MutableState<Int>,
    private val isNavigatingDelegate: MutableState<Boolean>,
    private val currentInstructionDelegate: MutableState<String>,
    private val suggestionsDelegate: MutableState<List<AddressSuggestion>>,
    private val routeEntryStartedAtMsDelegate: MutableState<Long>,
    private val routeEntryStatusMessageDelegate: MutableState<String?>,
    private val showDirectionsDelegate: MutableState<Boolean>,
    private val isReroutingDelegate: MutableState<Boolean>,
    private val searchingForValidRerouteDelegate: MutableState<Boolean>,
    private val hasAnnouncedArrivalDelegate: MutableState<Boolean>,
    private val hasAnnouncedPreArrivalDelegate: MutableState<Boolean>,
    private val pendingRerouteFirstInstructionDelegate: MutableState<Boolean>,
    private val rerouteAnnouncementCompletedDelegate: MutableState<Boolean>,
    private val rerouteFirstInstructionTextDelegate: MutableState<String>,
    private val rerouteTurnAroundIsLastResortDelegate: MutableState<Boolean>,
    private val rerouteForwardCandidateCountDelegate: MutableState<Int>,
    private val rerouteBackwardCandidateCountDelegate: MutableState<Int>,
    private val lastTurnAroundSpeechTimeDelegate: MutableState<Long>,
    private val offRouteSampleCountDelegate: MutableState<Int>,
    private val walkingMissedTurnSampleCountDelegate: MutableState<Int>,
    private val closestDistanceToActiveStepDelegate: MutableState<Float>,
    private val routeOriginLatDelegate: MutableState<Double?>,
    private val routeOriginLngDelegate: MutableState<Double?>,
    private val sittingIdleSinceTimeDelegate: MutableState<Long>,
    private val lastSittingIdleLatDelegate: MutableState<Double?>,
    private val lastSittingIdleLngDelegate: MutableState<Double?>,
    private val submittedRouteQueryDelegate: MutableState<String>,
    private val routeEntryStageDelegate: MutableState<RouteEntryStage>,
    private val destinationLatDelegate: MutableState<Double?>,
    private val destinationLngDelegate: MutableState<Double?>,
    private val selectedNearbyPlaceDelegate: MutableState<NearbyPlace?>,
    private val cameraFollowUserDelegate: MutableState<Boolean>,
    private val routeCardExpandedDelegate: MutableState<Boolean>,
    private val navPanelExpandedDelegate: MutableState<Boolean>,
    private val routeEntryLastTriggerDelegate: MutableState<String>,
    private val rerouteTriggerDelegate: MutableState<Int>,
    private val focusManager: FocusManager,
    private val scope: CoroutineScope,
    private val placesAndroidPackage: String,
    private val placesAndroidCert: String,
    private val httpClient: OkHttpClient
) : Function1<KeyboardActionScope, Unit> {
    override fun invoke(keyboardActionScope: KeyboardActionScope) { submitCurrentDestination(
        destination = destination,
        appContext = appContext,
        searchTextDelegate = searchTextDelegate,
        hasResolvedDestinationDelegate = hasResolvedDestinationDelegate,
        selectedSuggestionPlaceIdDelegate = selectedSuggestionPlaceIdDelegate,
        selectedSuggestionTextDelegate = selectedSuggestionTextDelegate,
        routeEntryRequestInFlightDelegate = routeEntryRequestInFlightDelegate,
        prefs = prefs,
        routePointsDelegate = routePointsDelegate,
        routeProgressIndexDelegate = routeProgressIndexDelegate,
        routeStepsDelegate = routeStepsDelegate,
        currentStepIndexDelegate = currentStepIndexDelegate,
        lastSpokenStepIndexDelegate = lastSpokenStepIndexDelegate,
        lastPreTurnSpokenIndexDelegate = lastPreTurnSpokenIndexDelegate,
        lastTurnNowSpokenIndexDelegate = lastTurnNowSpokenIndexDelegate,
        lastPostTurnSpokenIndexDelegate = lastPostTurnSpokenIndexDelegate,
        isNavigatingDelegate = isNavigatingDelegate,
        currentInstructionDelegate = currentInstructionDelegate,
        suggestionsDelegate = suggestionsDelegate,
        routeEntryStartedAtMsDelegate = routeEntryStartedAtMsDelegate,
        routeEntryStatusMessageDelegate = routeEntryStatusMessageDelegate,
        showDirectionsDelegate = showDirectionsDelegate,
        isReroutingDelegate = isReroutingDelegate,
        searchingForValidRerouteDelegate = searchingForValidRerouteDelegate,
        hasAnnouncedArrivalDelegate = hasAnnouncedArrivalDelegate,
        hasAnnouncedPreArrivalDelegate = hasAnnouncedPreArrivalDelegate,
        pendingRerouteFirstInstructionDelegate = pendingRerouteFirstInstructionDelegate,
        rerouteAnnouncementCompletedDelegate = rerouteAnnouncementCompletedDelegate,
        rerouteFirstInstructionTextDelegate = rerouteFirstInstructionTextDelegate,
        rerouteTurnAroundIsLastResortDelegate = rerouteTurnAroundIsLastResortDelegate,
        rerouteForwardCandidateCountDelegate = rerouteForwardCandidateCountDelegate,
        rerouteBackwardCandidateCountDelegate = rerouteBackwardCandidateCountDelegate,
        lastTurnAroundSpeechTimeDelegate = lastTurnAroundSpeechTimeDelegate,
        offRouteSampleCountDelegate = offRouteSampleCountDelegate,
        walkingMissedTurnSampleCountDelegate = walkingMissedTurnSampleCountDelegate,
        closestDistanceToActiveStepDelegate = closestDistanceToActiveStepDelegate,
        routeOriginLatDelegate = routeOriginLatDelegate,
        routeOriginLngDelegate = routeOriginLngDelegate,
        sittingIdleSinceTimeDelegate = sittingIdleSinceTimeDelegate,
        lastSittingIdleLatDelegate = lastSittingIdleLatDelegate,
        lastSittingIdleLngDelegate = lastSittingIdleLngDelegate,
        submittedRouteQueryDelegate = submittedRouteQueryDelegate,
        routeEntryStageDelegate = routeEntryStageDelegate,
        destinationLatDelegate = destinationLatDelegate,
        destinationLngDelegate = destinationLngDelegate,
        selectedNearbyPlaceDelegate = selectedNearbyPlaceDelegate,
        cameraFollowUserDelegate = cameraFollowUserDelegate,
        routeCardExpandedDelegate = routeCardExpandedDelegate,
        navPanelExpandedDelegate = navPanelExpandedDelegate,
        routeEntryLastTriggerDelegate = routeEntryLastTriggerDelegate,
        rerouteTriggerDelegate = rerouteTriggerDelegate,
        focusManager = focusManager,
        scope = scope,
        placesAndroidPackage = placesAndroidPackage,
        placesAndroidCert = placesAndroidCert,
        httpClient = httpClient,
        source = "ime_search"
    )
    }
}
