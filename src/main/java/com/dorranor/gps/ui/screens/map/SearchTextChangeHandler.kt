/*
 * Acts as the callback for each edit of the destination search field. It derives the text to show
 * via nextSearchQueryAfterEdit and publishes it with a matching stage and instruction. When the
 * trimmed text changes, it drops any in-flight lookup flag and the resolved destination. It then
 * restarts the pre-route idle chatter timer and requests suggestions. visibleSearchText is a plain
 * String captured at construction, so the handler must be rebuilt whenever the shown text changes,
 * or previousText goes stale.
 */
package com.dorranor.gps.ui.screens.map

import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient

/**
 * Applies an edit of the destination search field. When the trimmed query changes, any resolved
 * destination and selection is cleared before new place suggestions are requested.
 */
internal class SearchTextChangeHandler(
    private val visibleSearchText: String,
    private val submittedRouteQuery: MutableState<String>,
    private val routeEntryRequestInFlight: MutableState<Boolean>,
    private val searchText: MutableState<String>,
    private val routeEntryStatusMessage: MutableState<String?>,
    private val routeEntryStage: MutableState<RouteEntryStage>,
    private val currentInstruction: MutableState<String>,
    private val hasResolvedDestination: MutableState<Boolean>,
    private val destinationLat: MutableState<Double?>,
    private val destinationLng: MutableState<Double?>,
    private val selectedSuggestionText: MutableState<String>,
    private val selectedSuggestionPlaceId: MutableState<String>,
    private val selectedNearbyPlace: MutableState<NearbyPlace?>,
    private val preRouteIdleTimerStartTime: MutableState<Long>,
    private val preRouteIdleHasSpoken: MutableState<Boolean>,
    private val chillMode: MutableState<Boolean>,
    private val pgMode: MutableState<String>,
    private val selectedDriverName: MutableState<String>,
    private val scope: CoroutineScope,
    private val suggestions: MutableState<List<AddressSuggestion>>,
    private val placesAndroidPackage: String,
    private val placesAndroidCert: String,
    private val httpClient: OkHttpClient
) : (String) -> Unit {

    override fun invoke(typedText: String) {
        // Taken from the constructor snapshot rather than searchText, because searchText is
        // overwritten just below.
        val previousText = visibleSearchText
        val nextText = nextSearchQueryAfterEdit(
            visibleSearchText,
            submittedRouteQuery.value,
            routeEntryRequestInFlight.value,
            typedText
        )
        searchText.value = nextText
        routeEntryStatusMessage.value = null
        // Blankness is checked after trimming, so a field holding only spaces counts as IDLE.
        routeEntryStage.value =
            if (nextText.trim().isBlank()) RouteEntryStage.IDLE else RouteEntryStage.ADDRESS_ENTERED
        currentInstruction.value =
            if (nextText.trim().isBlank()) "Enter a destination" else "Ready to search"
        // Edits that only add or remove outer whitespace, such as "Main St" becoming "Main St ",
        // keep the resolved destination and the submitted query.
        if (nextText.trim() != previousText.trim()) {
            if (
                shouldResetInFlightOnEdit(
                    true,
                    routeEntryRequestInFlight.value
                )
            ) {
                // Clearing the flag here lets a later submission start again instead of waiting on
                // a lookup whose query no longer matches the field.
                routeEntryRequestInFlight.value = false
                Log.i(
                    "DORRANOR_ROUTE_ENTRY",
                    "lookup_cancelled_on_edit query=\"${nextText.trim()}\""
                )
            }
            // Destination coordinates, the chosen suggestion and the nearby place are all cleared
            // together, so no stale pin survives a changed query.
            hasResolvedDestination.value = false
            destinationLat.value = null
            destinationLng.value = null
            selectedSuggestionText.value = ""
            selectedSuggestionPlaceId.value = ""
            selectedNearbyPlace.value = null
            // Stored trimmed, matching the form used in the comparison above.
            submittedRouteQuery.value = nextText.trim()
        }
        resetPreRouteIdleChatterTimer(
            preRouteIdleTimerStartTime,
            preRouteIdleHasSpoken,
            chillMode,
            pgMode,
            selectedDriverName,
            "address entry"
        )
        // Runs on every edit, including whitespace-only and blank text, after all state above has
        // been updated.
        searchPlaces(scope, suggestions, placesAndroidPackage, placesAndroidCert, httpClient, nextText)
    }
}
