/*
 * Builds the rows of a lazy list of address suggestions and turns a tap on a row into a route
 * request. Each entry in the suggestions state becomes one clickable row. A tap clears focus, then
 * a coroutine copies the chosen suggestion into the search states, empties the list and calls
 * requestRoute. requestRoute reports back only through the callbacks given here. They write the
 * loading flag, stage, status text and route points, and through publishRouteState they write the
 * whole navigation state kept in the captured MutableState fields.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.LatLng
import com.dorranor.gps.data.model.RouteStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * Holds shared MutableState references, not copies of their values, so any other code reading the
 * same holders sees every write made from a row tap. Because it implements Function1 over
 * LazyListScope, an instance can be passed wherever a lazy list's content lambda is expected.
 */
internal class MapNavigationScreenLazyListLambda(
    private val suggestions: MutableState<List<AddressSuggestion>>,
    private val focusManager: FocusManager,
    private val scope: CoroutineScope,
    private val searchText: MutableState<String>,
    private val submittedRouteQuery: MutableState<String>,
    private val selectedSuggestionText: MutableState<String>,
    private val selectedSuggestionPlaceId: MutableState<String>,
    private val routeEntryStartedAtMs: MutableState<Long>,
    private val routeEntryRequestInFlight: MutableState<Boolean>,
    private val routeEntryLastTrigger: MutableState<String>,
    private val routeEntryStage: MutableState<RouteEntryStage>,
    private val routeEntryStatusMessage: MutableState<String?>,
    private val isNavigating: MutableState<Boolean>,
    private val currentInstruction: MutableState<String>,
    private val appContext: Context,
    private val placesAndroidPackage: String,
    private val placesAndroidCert: String,
    private val httpClient: OkHttpClient,
    private val prefs: SharedPreferences,
    private val routePoints: MutableState<List<LatLng>>,
    private val routeProgressIndex: MutableState<Int>,
    private val routeSteps: MutableState<List<RouteStep>>,
    private val currentStepIndex: MutableState<Int>,
    private val lastSpokenStepIndex: MutableState<Int>,
    private val lastPreTurnSpokenIndex: MutableState<Int>,
    private val lastTurnNowSpokenIndex: MutableState<Int>,
    private val lastPostTurnSpokenIndex: MutableState<Int>,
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
    private val hasResolvedDestination: MutableState<Boolean>,
    private val destinationLat: MutableState<Double?>,
    private val destinationLng: MutableState<Double?>,
    private val selectedNearbyPlace: MutableState<NearbyPlace?>,
    private val cameraFollowUser: MutableState<Boolean>,
    private val routeCardExpanded: MutableState<Boolean>,
    private val navPanelExpanded: MutableState<Boolean>,
    private val rerouteTrigger: MutableState<Int>,
) : Function1<androidx.compose.foundation.lazy.LazyListScope, Unit> {
    // Reads suggestions.value while the list content is built, so Compose tracks that read. A
    // later write to the state, including the clear done by a tap, makes the list rebuild with the
    // new entries.
    override fun invoke(lazyListScope: androidx.compose.foundation.lazy.LazyListScope) {
        // Makes one row per suggestion, in list order, and an empty list gives no rows. Each row's
        // click handler captures its own suggestion, so a tap still uses that entry's values after
        // the list has been cleared.
        lazyListScope.items(suggestions.value) { suggestion ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // Runs synchronously inside the click, before the coroutine is launched,
                        // so focus is dropped at once even if the route request takes a long time.
                        focusManager.clearFocus()
                        // The click handler returns right after launch. Every state write and the
                        // requestRoute call below run inside this coroutine, in the order written.
                        // onEta ignores all three of its arguments and onRoute only replaces
                        // routePoints, so the progress index and steps change only when
                        // publishRouteState runs.
                        scope.launch {
                            // Only the main text is copied, into the search text, the submitted
                            // query and the selected text. The secondary text shown in the row
                            // goes into none of them.
                            searchText.value = suggestion.mainText
                            submittedRouteQuery.value = suggestion.mainText
                            // The place id is written next, ahead of the requestRoute call. That
                            // order matters because the destinationPlaceId argument is read back
                            // from selectedSuggestionPlaceId rather than from the suggestion
                            // itself.
                            selectedSuggestionText.value = suggestion.mainText
                            // A blank place id gives requestRoute no destination id, so it
                            // falls back to text queries.
                            selectedSuggestionPlaceId.value = suggestion.placeId
                            // Emptying suggestions removes all rows the next time the list is
                            // built. The tapped suggestion stays usable in this coroutine because
                            // the lambda holds it directly.
                            suggestions.value = emptyList()
                            // Mark when and how this route entry was started
                            routeEntryStartedAtMs.value = System.currentTimeMillis()
                            // Every tap on a suggestion row stores this same fixed label.
                            // isNavigating and showDirections become true only inside
                            // publishRouteState, so if requestRoute never calls that callback,
                            // both flags keep their earlier values.
                            routeEntryLastTrigger.value = "manual_entry"
                            // The full description is only a fallback query, used when it is not
                            // blank. publishRouteState resets all per-route navigation progress,
                            // so nothing from an earlier route carries over. The spoken-index
                            // markers go back to their unset values, -2 for lastSpokenStepIndex
                            // and -1 for the others. closestDistanceToActiveStep starts at
                            // Float.MAX_VALUE so the first real distance is always smaller. The
                            // route origin and idle-tracking coordinates reset to null.
                            requestRoute(
                                query = suggestion.mainText,
                                fallbackQueries = listOfNotNull(suggestion.fullDescription.takeIf { it.isNotBlank() }),
                                context = appContext,
                                destinationPlaceId = selectedSuggestionPlaceId.value.takeIf { it.isNotBlank() },
                                placesAndroidPackage = placesAndroidPackage,
                                placesAndroidCert = placesAndroidCert,
                                httpClient = httpClient,
                                prefs = prefs,
                                onEta = { _, _, _ -> },
                                onRoute = { pts -> routePoints.value = pts },
                                clearErrors = false,
                                captureDestination = true,
                                autoStartNavigation = true,
                                onFirstSpokenCue = { text -> currentInstruction.value = text },
                                setRouteLoading = { isLoading -> routeEntryRequestInFlight.value = isLoading },
                                setRouteStage = { stage -> routeEntryStage.value = stage },
                                setRouteStatusText = { status -> routeEntryStatusMessage.value = status },
                                onDestinationResolved = { routeEntryStage.value = RouteEntryStage.GOT_DESTINATION },
                                publishRouteState = { pts, prog, steps ->
                                    routePoints.value = pts
                                    routeProgressIndex.value = prog
                                    routeSteps.value = steps
                                    currentStepIndex.value = 0
                                    lastSpokenStepIndex.value = -2
                                    lastPreTurnSpokenIndex.value = -1
                                    lastTurnNowSpokenIndex.value = -1
                                    lastPostTurnSpokenIndex.value = -1
                                    isNavigating.value = true
                                    showDirections.value = true
                                    isRerouting.value = false
                                    searchingForValidReroute.value = false
                                    hasAnnouncedArrival.value = false
                                    hasAnnouncedPreArrival.value = false
                                    pendingRerouteFirstInstruction.value = false
                                    rerouteAnnouncementCompleted.value = true
                                    rerouteFirstInstructionText.value = ""
                                    rerouteTurnAroundIsLastResort.value = false
                                    rerouteForwardCandidateCount.value = 0
                                    rerouteBackwardCandidateCount.value = 0
                                    lastTurnAroundSpeechTime.value = 0L
                                    offRouteSampleCount.value = 0
                                    walkingMissedTurnSampleCount.value = 0
                                    closestDistanceToActiveStep.value = Float.MAX_VALUE
                                    routeOriginLat.value = null
                                    routeOriginLng.value = null
                                    sittingIdleSinceTime.value = 0L
                                    lastSittingIdleLat.value = null
                                    lastSittingIdleLng.value = null
                                    selectedNearbyPlace.value = null
                                }
                            )
                        }
                    }
                    .padding(12.dp)
            ) {
                // Draws the main text in semi-bold white as the row's first line; the same string
                // becomes the route query when the row is tapped.
                Text(suggestion.mainText, fontWeight = FontWeight.SemiBold, color = Color.White)
                // A blank secondary text adds neither the 2 dp spacer nor a second line, so such
                // rows show only the main text.
                if (suggestion.secondaryText.isNotBlank()) {
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(suggestion.secondaryText, color = MapPaletteMuted)
                }
            }
        }
    }
}
