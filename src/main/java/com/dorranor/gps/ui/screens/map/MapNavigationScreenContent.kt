/*
 * Draws the map overlay for the map screen: a marker for the user, a destination marker while not
 * navigating, markers for nearby places and user reports, and the active route as a polyline
 * coloured by travel mode. The class is itself the composable lambda, so the screen's shared
 * MutableState objects are passed in once and read through the read* helpers each time invoke
 * runs. Tapping a nearby-place marker is the only write path here: it stores the place in
 * preferences and screen state, then hands nearly all of the navigation state to startNavigation
 * so that a route toward the place begins. destination and activeRoutePoints are plain values
 * captured at construction, so a new instance is needed to show changed values, while every other
 * input is live state.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.Polyline
import com.dorranor.gps.data.model.RouteStep
import com.dorranor.gps.voice.TtsTextSanitizer

/** Map markers and active route polyline. */
internal class MapNavigationScreenContent(
    private val destination: LatLng?,
    private val activeRoutePoints: List<LatLng>,
    private val currentLocation: MutableState<LatLng?>,
    private val travelMode: MutableState<TravelMode>,
    private val isNavigating: MutableState<Boolean>,
    private val nearbyPlaces: MutableState<List<NearbyPlace>>,
    private val prefs: SharedPreferences,
    private val routePoints: MutableState<List<LatLng>>,
    private val routeProgressIndex: MutableState<Int>,
    private val routeSteps: MutableState<List<RouteStep>>,
    private val currentStepIndex: MutableState<Int>,
    private val lastSpokenStepIndex: MutableState<Int>,
    private val lastPreTurnSpokenIndex: MutableState<Int>,
    private val lastTurnNowSpokenIndex: MutableState<Int>,
    private val lastPostTurnSpokenIndex: MutableState<Int>,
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
    private val cameraFollowUser: MutableState<Boolean>,
    private val routeCardExpanded: MutableState<Boolean>,
    private val routeEntryLastTrigger: MutableState<String>,
    private val rerouteTrigger: MutableState<Int>,
    private val reports: MutableState<List<MapReport>>,
    private val appContext: Context,
) : (@Composable () -> Unit) {

    // Content is emitted in a fixed order: user, destination, nearby places, reports, then the
    // route line. Reports alone set a zIndex of 5, which places them above the other markers here,
    // since those keep the default zIndex.
    @Composable
    override fun invoke() {
        // No location yet means no user marker at all. The icon depends on the current travel
        // mode, so changing the mode also changes how the user is drawn.
        val userLocation = readCurrentLocation(currentLocation)
        if (userLocation != null) {
            Marker(
                state = MarkerState(position = userLocation),
                title = "You",
                icon = getCurrentLocationIcon(readTravelMode(travelMode))
            )
        }
        // While navigating, the destination marker is hidden and only the route line points the
        // way. A null destination skips the marker in every mode.
        if (!readIsNavigating(isNavigating) && destination != null) {
            Marker(state = MarkerState(position = destination), title = "Destination")
        }
        // Nearby places markers
        for (place in readNearbyPlaces(nearbyPlaces)) {
            // The title joins the category emoji with the display-sanitized name, and the snippet
            // shows the category and the formatted distance. On tap, the click handler does its
            // steps in order. It selects the place, puts its name in the search box, and clears
            // the valid-reroute search. It then saves the name, an empty place id and the
            // coordinates as strings into preferences, and only after that calls startNavigation.
            // That call gets a null place id plus the place's latitude and longitude, so routing
            // is given coordinates rather than a place id.
            Marker(
                state = MarkerState(position = LatLng(place.lat, place.lng)),
                title = "${categoryEmoji(place.category)} ${TtsTextSanitizer.forDisplay(place.name)}",
                snippet = "${place.category} | ${formatDistance(place.distanceMeters)}",
                icon = getCategoryIcon(place.category),
                onClick = {
                    selectedNearbyPlace.value = place
                    searchText.value = place.name
                    searchingForValidReroute.value = false
                    prefs.edit()
                        .putString("destinationAddress", place.name)
                        .putString("destinationPlaceId", "")
                        .putString("last_destination_lat", place.lat.toString())
                        .putString("last_destination_lng", place.lng.toString())
                        .apply()
                    startNavigation(
                        prefs = prefs,
                        destinationText = place.name, destinationPlaceId = null, nearbyLat = place.lat, nearbyLng = place.lng,
                        isNavigating = isNavigating, routePoints = routePoints,
                        routeProgressIndex = routeProgressIndex, routeSteps = routeSteps,
                        currentStepIndex = currentStepIndex, lastSpokenStepIndex = lastSpokenStepIndex,
                        lastPreTurnSpokenIndex = lastPreTurnSpokenIndex, lastTurnNowSpokenIndex = lastTurnNowSpokenIndex,
                        lastPostTurnSpokenIndex = lastPostTurnSpokenIndex, currentInstruction = currentInstruction,
                        suggestions = suggestions, routeEntryRequestInFlight = routeEntryRequestInFlight,
                        routeEntryStatusMessage = routeEntryStatusMessage, showDirections = showDirections,
                        destinationLatState = destinationLat, destinationLngState = destinationLng,
                        routeEntryStartedAtMs = routeEntryStartedAtMs,
                        isRerouting = isRerouting, rerouteTrigger = rerouteTrigger,
                        searchingForValidReroute = searchingForValidReroute,
                        hasAnnouncedArrival = hasAnnouncedArrival, hasAnnouncedPreArrival = hasAnnouncedPreArrival,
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
                        routeOriginLat = routeOriginLat, routeOriginLng = routeOriginLng,
                        sittingIdleSinceTime = sittingIdleSinceTime,
                        lastSittingIdleLat = lastSittingIdleLat, lastSittingIdleLng = lastSittingIdleLng,
                        searchTextState = searchText,
                        submittedRouteQueryState = submittedRouteQuery,
                        selectedSuggestionText = selectedSuggestionText,
                        selectedSuggestionPlaceId = selectedSuggestionPlaceId,
                        hasResolvedDestination = hasResolvedDestination,
                        routeEntryStage = routeEntryStage,
                        selectedNearbyPlaceState = selectedNearbyPlace,
                        cameraFollowUserState = cameraFollowUser,
                        routeCardExpandedState = routeCardExpanded,
                        routeEntryLastTriggerState = routeEntryLastTrigger
                    )
                }
            )
        }
        // Report markers
        for (report in readReports(reports)) {
            // The location is read again for each report. If it is missing, the snippet falls back
            // to the word "nearby" instead of a distance.
            val currentLocationForDistance = readCurrentLocation(currentLocation)
            val distanceText = if (currentLocationForDistance != null) {
                // The distance runs from the user to the report's coordinates. formatDistance
                // turns it into the same kind of text used in the nearby-place snippets.
                val distance = calculateDistance(currentLocationForDistance, LatLng(report.lat, report.lng))
                formatDistance(distance)
            } else {
                "nearby"
            }
            // The report type is sanitized for display as the title, and the icon is looked up by
            // type using the app context. The "expires in 30 min" wording is fixed text and does
            // not depend on the report.
            Marker(
                state = MarkerState(position = LatLng(report.lat, report.lng)),
                title = TtsTextSanitizer.forDisplay(report.type),
                snippet = "$distanceText away | expires in 30 min",
                icon = getReportIcon(appContext, report.type),
                zIndex = 5f
            )
        }
        // A polyline needs at least two points, so an empty or single-point route draws nothing,
        // with no error.
        if (activeRoutePoints.size >= 2) {
            // The colour is chosen from the travel mode at each composition, so a mode change
            // recolours the existing line without recomputing the route. The line width is fixed
            // at 12 for every mode.
            Polyline(
                points = activeRoutePoints,
                color = when (readTravelMode(travelMode)) {
                    // Each colour is an ARGB hex value whose leading FF makes it fully opaque.
                    // Because this when is used as a value and has no else branch, it must cover
                    // every TravelMode, so adding a new mode requires adding a colour here.
                    TravelMode.CAR -> Color(0xFF00C8FF)
                    TravelMode.WALK -> Color(0xFF00C853)
                    TravelMode.BICYCLE -> Color(0xFFFF9800)
                    TravelMode.TRANSIT -> Color(0xFF8E24AA)
                },
                width = 12f
            )
        }
    }
}
