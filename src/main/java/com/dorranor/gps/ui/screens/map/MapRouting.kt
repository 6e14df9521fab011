/*
 * Turns a typed address, a tapped suggestion or a tapped nearby place into a route destination
 * held in Compose state, and runs the lookups this needs on Dispatchers.IO. Each entry path
 * resolves a location, wipes the previous route with resetNavigationState, then calls
 * beginRouteTo, which fills in the destination and bumps rerouteTrigger so the screen fetches the
 * route itself. requestRoute is a separate, self-contained path: it resolves, fetches the route
 * and reports everything through callbacks instead of the screen's state. Autocomplete goes
 * through searchPlaces, whose one file-level job lets each new search cancel the last one. The
 * shared routeEntryRequestInFlight flag makes a typed submit ignore repeats while a lookup runs
 * and lets a text edit make a finished lookup be discarded.
 */
package com.dorranor.gps.ui.screens.map

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusManager
import com.dorranor.gps.data.model.RouteStep
import com.dorranor.gps.data.repository.DirectionsRepository
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/** The travel mode the map last used, which a route asked for outside the screen follows. */
internal const val PREF_KEY_TRAVEL_MODE = "travel_mode"

/**
 * The last autocomplete job searchPlaces launched, kept at file level so every caller shares it
 * and each new search can cancel the one before.
 */
private var placesSearchJob: Job? = null

/** Suggestions for [text] from Places autocomplete; a newer search replaces an older one still under way. */
internal fun searchPlaces(
    scope: CoroutineScope,
    suggestions: MutableState<List<AddressSuggestion>>,
    placesAndroidPackage: String,
    placesAndroidCert: String,
    httpClient: OkHttpClient,
    text: String
) {
    // Cancel before anything else, so a query that is now too short still stops an older lookup.
    // The cancelled coroutine throws when its withContext returns and so never writes its stale
    // results.
    placesSearchJob?.cancel()
    val query = text.trim()
    // Trimmed queries under two characters clear the list without a network call; for example, " a
    // " becomes "a", which has length 1.
    if (query.length < 2) {
        suggestions.value = emptyList()
        return
    }
    // The new job is stored so the next call can cancel it. The results are written back on the
    // scope's own dispatcher once the IO work returns.
    placesSearchJob = scope.launch {
        val found = withContext(Dispatchers.IO) {
            searchPlacesAutocomplete(placesAndroidPackage, placesAndroidCert, httpClient, query)
        }
        suggestions.value = found
    }
}

/**
 * The search text after an edit: what was typed, except that while the submitted query is still
 * being looked up, an edit that only adds or drops surrounding spaces keeps the submitted text.
 */
internal fun nextSearchQueryAfterEdit(visible: String, submitted: String, inFlight: Boolean, typed: String): String =
    if (inFlight && visible.trim() == submitted.trim() && typed.trim() == submitted.trim()) submitted else typed

/** A lookup under way is dropped when the text it was for has changed. */
internal fun shouldResetInFlightOnEdit(textChanged: Boolean, inFlight: Boolean): Boolean = textChanged && inFlight

/** The place a typed address names: the first autocomplete match, located by its details. */
internal suspend fun resolveTypedAddress(
    placesAndroidPackage: String,
    placesAndroidCert: String,
    httpClient: OkHttpClient,
    appContext: Context,
    routeEntryLastTrigger: MutableState<String>,
    typedAddress: String
): ResolvedSearchDestination? = withContext(Dispatchers.IO) {
    // Only the first autocomplete match is used, looked up with the trimmed text. No match ends
    // the lookup with null.
    val suggestion = searchPlacesAutocomplete(placesAndroidPackage, placesAndroidCert, httpClient, typedAddress.trim())
        .firstOrNull() ?: return@withContext null
    // The match still needs its details to get coordinates; a failed details lookup also gives
    // null.
    val location = fetchFoundLocation(suggestion, placesAndroidPackage, placesAndroidCert, httpClient)
        ?: return@withContext null
    // The label is the match's main text, not the text the user typed. The source is whatever
    // routeEntryLastTrigger holds when the lookup finishes.
    ResolvedSearchDestination(label = suggestion.mainText, location = location, source = routeEntryLastTrigger.value)
}

/**
 * Lint's location-permission check is suppressed here, so callers are expected to hold the
 * permission before calling.
 */
@SuppressLint("MissingPermission")
internal suspend fun lastKnownLocation(context: Context): LatLng? = suspendCancellableCoroutine { done ->
    LocationServices.getFusedLocationProviderClient(context).lastLocation
        .addOnSuccessListener { location: Location? -> done.resume(location?.let { LatLng(it.latitude, it.longitude) }) }
        .addOnFailureListener { done.resume(null) }
}

/**
 * Each pair is read as (latitude, longitude), in that order.
 */
private fun List<Pair<Double, Double>>.toLatLngs() = map { LatLng(it.first, it.second) }

/**
 * Finds the destination of [query] (its place id first, then the query and [fallbackQueries] as
 * typed addresses), gets the route to it from the user's last known location in the map's travel
 * mode, and hands it on: stages and status while it works, [publishRouteState] with the route,
 * the first instruction to [onFirstSpokenCue]. With [captureDestination] the destination is kept
 * for the screen and for a later resume.
 */
internal suspend fun requestRoute(
    query: String,
    fallbackQueries: List<String>,
    context: Context,
    destinationPlaceId: String?,
    placesAndroidPackage: String,
    placesAndroidCert: String,
    httpClient: OkHttpClient,
    prefs: SharedPreferences,
    onEta: (distanceText: String, durationText: String, arrivalMillis: Long) -> Unit,
    onRoute: (List<LatLng>) -> Unit,
    clearErrors: Boolean,
    captureDestination: Boolean,
    autoStartNavigation: Boolean,
    onFirstSpokenCue: (String) -> Unit,
    setRouteLoading: (Boolean) -> Unit,
    setRouteStage: (RouteEntryStage) -> Unit,
    setRouteStatusText: (String?) -> Unit,
    onDestinationResolved: () -> Unit,
    publishRouteState: (List<LatLng>, Int, List<RouteStep>) -> Unit
) {
    // Loading and the geocoding stage are reported before any network work, so the UI shows
    // progress at once. Old status text is kept unless clearErrors is set.
    setRouteLoading(true)
    if (clearErrors) setRouteStatusText(null)
    setRouteStage(RouteEntryStage.GEOCODING)
    // A local state holding "route_request", so each destination this path resolves is tagged with
    // that source.
    val trigger = mutableStateOf("route_request")
    // Candidates are tried in order: the place id first, if it isn't blank. If that fails, query,
    // then each fallback, each as a separate autocomplete-plus-details lookup. The first location
    // found wins; for example, with query "Cafe X" unresolved and fallbacks ["Cafe X Main St"],
    // the fallback is tried next. A place id whose details fail still falls through to the text
    // lookups.
    val destination = withContext(Dispatchers.IO) {
        destinationPlaceId?.takeIf { it.isNotBlank() }
            ?.let { fetchFoundLocation(AddressSuggestion(query, it), placesAndroidPackage, placesAndroidCert, httpClient) }
            ?: (listOf(query) + fallbackQueries).firstNotNullOfOrNull { text ->
                resolveTypedAddress(placesAndroidPackage, placesAndroidCert, httpClient, context, trigger, text)?.location
            }
    }
    // No candidate resolved: loading ends, and the stage and message report the failure before any
    // location or route work.
    if (destination == null) {
        setRouteLoading(false)
        setRouteStage(RouteEntryStage.FAILED)
        setRouteStatusText("Couldn't find \"$query\".")
        return
    }
    // The destination is saved before the route is fetched, so it is kept for a resume even if no
    // route is found later.
    if (captureDestination) saveDestinationForResume(prefs, mutableStateOf(query), destination.latitude, destination.longitude, query)
    onDestinationResolved()

    setRouteStage(RouteEntryStage.ROUTE_LOADING)
    // May be null when the fused provider has no fix or the request fails.
    val origin = lastKnownLocation(context)
    // A missing preference becomes "" through orEmpty, and valueOf then throws, as it does for any
    // unknown name. Either case falls back to CAR.
    val travelMode = mutableStateOf(
        runCatching { TravelMode.valueOf(prefs.getString(PREF_KEY_TRAVEL_MODE, null).orEmpty()) }.getOrDefault(TravelMode.CAR)
    )
    // Without an origin no directions request is made and route stays null. Of the routes
    // returned, only the first is used.
    val route = origin?.let {
        withContext(Dispatchers.IO) { fetchAllRoutes(DirectionsRepository(), it, destination, false, 0, travelMode) }.firstOrNull()
    }
    // Loading ends before the success and failure branches, so neither branch can leave the
    // spinner running.
    setRouteLoading(false)
    if (route == null) {
        setRouteStage(RouteEntryStage.FAILED)
        // The message tells a missing location fix apart from a directions lookup that found
        // nothing.
        setRouteStatusText(if (origin == null) "Waiting for your location." else "No route found to \"$query\".")
        return
    }
    // The route pair holds the polyline points first and the step list second.
    val points = route.first.toLatLngs()
    val steps = route.second
    setRouteStatusText(null)
    // Progress starts at point index 0 of the new polyline.
    publishRouteState(points, 0, steps)
    onRoute(points)
    // The distance and duration texts are each all steps' texts joined with " + "; for example,
    // steps of "1 km" and "2 km" give "1 km + 2 km". The time passed is the current clock time.
    onEta(steps.joinToString(" + ") { it.distanceText }, steps.joinToString(" + ") { it.durationText }, System.currentTimeMillis())
    onFirstSpokenCue(steps.first().instruction)
    // The final stage depends on autoStartNavigation: NAVIGATING starts guidance at once, and
    // ROUTE_READY waits.
    setRouteStage(if (autoStartNavigation) RouteEntryStage.NAVIGATING else RouteEntryStage.ROUTE_READY)
}

/**
 * Clears the active route and its progress, reroute and idle tracking. [clearDestinationDraft]
 * also drops the typed text, the chosen suggestion and the destination; [persistSession] saves the
 * cleared session, so a relaunch doesn't bring the route back.
 */
internal fun resetNavigationState(
    prefs: SharedPreferences,
    routePoints: MutableState<List<LatLng>>,
    routeProgressIndex: MutableState<Int>,
    routeSteps: MutableState<List<RouteStep>>,
    currentStepIndex: MutableState<Int>,
    lastSpokenStepIndex: MutableState<Int>,
    lastPreTurnSpokenIndex: MutableState<Int>,
    lastTurnNowSpokenIndex: MutableState<Int>,
    lastPostTurnSpokenIndex: MutableState<Int>,
    isNavigating: MutableState<Boolean>,
    currentInstruction: MutableState<String>,
    suggestions: MutableState<List<AddressSuggestion>>,
    routeEntryRequestInFlight: MutableState<Boolean>,
    routeEntryStartedAtMs: MutableState<Long>,
    routeEntryStatusMessage: MutableState<String?>,
    showDirections: MutableState<Boolean>,
    isRerouting: MutableState<Boolean>,
    searchingForValidReroute: MutableState<Boolean>,
    hasAnnouncedArrival: MutableState<Boolean>,
    hasAnnouncedPreArrival: MutableState<Boolean>,
    pendingRerouteFirstInstruction: MutableState<Boolean>,
    rerouteAnnouncementCompleted: MutableState<Boolean>,
    rerouteFirstInstructionText: MutableState<String>,
    rerouteTurnAroundIsLastResort: MutableState<Boolean>,
    rerouteForwardCandidateCount: MutableState<Int>,
    rerouteBackwardCandidateCount: MutableState<Int>,
    lastTurnAroundSpeechTime: MutableState<Long>,
    offRouteSampleCount: MutableState<Int>,
    walkingMissedTurnSampleCount: MutableState<Int>,
    closestDistanceToActiveStep: MutableState<Float>,
    routeOriginLat: MutableState<Double?>,
    routeOriginLng: MutableState<Double?>,
    sittingIdleSinceTime: MutableState<Long>,
    lastSittingIdleLat: MutableState<Double?>,
    lastSittingIdleLng: MutableState<Double?>,
    searchText: MutableState<String>,
    submittedRouteQuery: MutableState<String>,
    selectedSuggestionText: MutableState<String>,
    selectedSuggestionPlaceId: MutableState<String>,
    hasResolvedDestination: MutableState<Boolean>,
    routeEntryStage: MutableState<RouteEntryStage>,
    destinationLat: MutableState<Double?>,
    destinationLng: MutableState<Double?>,
    selectedNearbyPlace: MutableState<NearbyPlace?>,
    persistSession: Boolean = false,
    clearDestinationDraft: Boolean = false
) {
    // The route, progress and step position go back to their starting values.
    routePoints.value = emptyList()
    routeProgressIndex.value = 0
    routeSteps.value = emptyList()
    currentStepIndex.value = 0
    // The spoken-step markers go to -1, below any step index.
    lastSpokenStepIndex.value = -1
    lastPreTurnSpokenIndex.value = -1
    lastTurnNowSpokenIndex.value = -1
    lastPostTurnSpokenIndex.value = -1
    isNavigating.value = false
    currentInstruction.value = ""
    // Suggestions and the route-entry request state are cleared here too, so a request that was in
    // flight counts as finished.
    suggestions.value = emptyList()
    routeEntryRequestInFlight.value = false
    routeEntryStartedAtMs.value = 0L
    routeEntryStatusMessage.value = null
    showDirections.value = false
    // Reroute and arrival announcement state, so nothing from the old route carries over to the
    // next one.
    isRerouting.value = false
    searchingForValidReroute.value = false
    hasAnnouncedArrival.value = false
    hasAnnouncedPreArrival.value = false
    pendingRerouteFirstInstruction.value = false
    rerouteAnnouncementCompleted.value = false
    rerouteFirstInstructionText.value = ""
    rerouteTurnAroundIsLastResort.value = false
    rerouteForwardCandidateCount.value = 0
    rerouteBackwardCandidateCount.value = 0
    lastTurnAroundSpeechTime.value = 0L
    // Off-route and missed-turn sample counters restart from zero.
    offRouteSampleCount.value = 0
    walkingMissedTurnSampleCount.value = 0
    // Starts at Float.MAX_VALUE, above any real distance.
    closestDistanceToActiveStep.value = Float.MAX_VALUE
    // The route origin and idle-tracking position and time are forgotten.
    routeOriginLat.value = null
    routeOriginLng.value = null
    sittingIdleSinceTime.value = 0L
    lastSittingIdleLat.value = null
    lastSittingIdleLng.value = null
    // Only when asked. Each call in this file uses the default false, so the typed text, the
    // selection and the destination survive the reset.
    if (clearDestinationDraft) {
        searchText.value = ""
        submittedRouteQuery.value = ""
        selectedSuggestionText.value = ""
        selectedSuggestionPlaceId.value = ""
        hasResolvedDestination.value = false
        destinationLat.value = null
        destinationLng.value = null
        selectedNearbyPlace.value = null
    }
    // The stage follows searchText after any clearing: blank gives IDLE, otherwise
    // ADDRESS_ENTERED. For example, a cleared draft leaves "", so the stage becomes IDLE.
    routeEntryStage.value = if (searchText.value.isBlank()) RouteEntryStage.IDLE else RouteEntryStage.ADDRESS_ENTERED
    if (persistSession) {
        // Marks the route session as no longer active and stores the current search text. apply
        // writes in the background.
        prefs.edit().putBoolean(PREF_KEY_ACTIVE_ROUTE_SESSION, false).putString("last_search_text", searchText.value).apply()
        // The stored resume destination is dropped only when the draft itself was cleared.
        if (clearDestinationDraft) clearDestinationForResume(prefs)
    }
}

/** Makes [lat]/[lng] the destination and asks for a route to it: the screen's route fetch takes it from here. */
private fun beginRouteTo(
    lat: Double,
    lng: Double,
    label: String,
    trigger: String,
    prefs: SharedPreferences,
    searchText: MutableState<String>,
    submittedRouteQuery: MutableState<String>,
    hasResolvedDestination: MutableState<Boolean>,
    destinationLat: MutableState<Double?>,
    destinationLng: MutableState<Double?>,
    routeEntryStage: MutableState<RouteEntryStage>,
    routeEntryRequestInFlight: MutableState<Boolean>,
    routeEntryStartedAtMs: MutableState<Long>,
    routeEntryLastTrigger: MutableState<String>,
    cameraFollowUser: MutableState<Boolean>,
    routeCardExpanded: MutableState<Boolean>,
    rerouteTrigger: MutableState<Int>
) {
    // The label becomes both the visible text and the submitted query, so a later comparison with
    // the field sees no edit.
    searchText.value = label
    submittedRouteQuery.value = label
    hasResolvedDestination.value = true
    destinationLat.value = lat
    destinationLng.value = lng
    // Stored with the label so the destination can be restored on a resume.
    saveDestinationForResume(prefs, searchText, lat, lng, label)
    // Marks a route request as under way and records when and why it started, for the screen's
    // route fetch to pick up.
    routeEntryStage.value = RouteEntryStage.ROUTE_LOADING
    routeEntryRequestInFlight.value = true
    routeEntryStartedAtMs.value = System.currentTimeMillis()
    routeEntryLastTrigger.value = trigger
    // Camera follow is turned on and the route card expanded, so the new route is shown as it
    // loads.
    cameraFollowUser.value = true
    routeCardExpanded.value = true
    // A new request, even to the same place, runs the route fetch again.
    rerouteTrigger.value += 1
}

/** Routes to a nearby place the user tapped; the marker's tap is handled. */
internal fun startNavigation(
    prefs: SharedPreferences,
    destinationText: String,
    destinationPlaceId: String?,
    nearbyLat: Double,
    nearbyLng: Double,
    isNavigating: MutableState<Boolean>,
    routePoints: MutableState<List<LatLng>>,
    routeProgressIndex: MutableState<Int>,
    routeSteps: MutableState<List<RouteStep>>,
    currentStepIndex: MutableState<Int>,
    lastSpokenStepIndex: MutableState<Int>,
    lastPreTurnSpokenIndex: MutableState<Int>,
    lastTurnNowSpokenIndex: MutableState<Int>,
    lastPostTurnSpokenIndex: MutableState<Int>,
    currentInstruction: MutableState<String>,
    suggestions: MutableState<List<AddressSuggestion>>,
    routeEntryRequestInFlight: MutableState<Boolean>,
    routeEntryStatusMessage: MutableState<String?>,
    showDirections: MutableState<Boolean>,
    destinationLatState: MutableState<Double?>,
    destinationLngState: MutableState<Double?>,
    routeEntryStartedAtMs: MutableState<Long>,
    isRerouting: MutableState<Boolean>,
    rerouteTrigger: MutableState<Int>,
    searchingForValidReroute: MutableState<Boolean>,
    hasAnnouncedArrival: MutableState<Boolean>,
    hasAnnouncedPreArrival: MutableState<Boolean>,
    pendingRerouteFirstInstruction: MutableState<Boolean>,
    rerouteAnnouncementCompleted: MutableState<Boolean>,
    rerouteFirstInstructionText: MutableState<String>,
    rerouteTurnAroundIsLastResort: MutableState<Boolean>,
    rerouteForwardCandidateCount: MutableState<Int>,
    rerouteBackwardCandidateCount: MutableState<Int>,
    lastTurnAroundSpeechTime: MutableState<Long>,
    offRouteSampleCount: MutableState<Int>,
    walkingMissedTurnSampleCount: MutableState<Int>,
    closestDistanceToActiveStep: MutableState<Float>,
    routeOriginLat: MutableState<Double?>,
    routeOriginLng: MutableState<Double?>,
    sittingIdleSinceTime: MutableState<Long>,
    lastSittingIdleLat: MutableState<Double?>,
    lastSittingIdleLng: MutableState<Double?>,
    searchTextState: MutableState<String>,
    submittedRouteQueryState: MutableState<String>,
    selectedSuggestionText: MutableState<String>,
    selectedSuggestionPlaceId: MutableState<String>,
    hasResolvedDestination: MutableState<Boolean>,
    routeEntryStage: MutableState<RouteEntryStage>,
    selectedNearbyPlaceState: MutableState<NearbyPlace?>,
    cameraFollowUserState: MutableState<Boolean>,
    routeCardExpandedState: MutableState<Boolean>,
    routeEntryLastTriggerState: MutableState<String>
): Boolean {
    // The old route and its counters are wiped before the new destination is set, so nothing from
    // the old route mixes into the new one. The destination draft is kept here, but beginRouteTo
    // overwrites it next.
    resetNavigationState(
        prefs, routePoints, routeProgressIndex, routeSteps, currentStepIndex, lastSpokenStepIndex,
        lastPreTurnSpokenIndex, lastTurnNowSpokenIndex, lastPostTurnSpokenIndex, isNavigating, currentInstruction,
        suggestions, routeEntryRequestInFlight, routeEntryStartedAtMs, routeEntryStatusMessage, showDirections,
        isRerouting, searchingForValidReroute, hasAnnouncedArrival, hasAnnouncedPreArrival,
        pendingRerouteFirstInstruction, rerouteAnnouncementCompleted, rerouteFirstInstructionText,
        rerouteTurnAroundIsLastResort, rerouteForwardCandidateCount, rerouteBackwardCandidateCount,
        lastTurnAroundSpeechTime, offRouteSampleCount, walkingMissedTurnSampleCount, closestDistanceToActiveStep,
        routeOriginLat, routeOriginLng, sittingIdleSinceTime, lastSittingIdleLat, lastSittingIdleLng,
        searchTextState, submittedRouteQueryState, selectedSuggestionText, selectedSuggestionPlaceId,
        hasResolvedDestination, routeEntryStage, destinationLatState, destinationLngState, selectedNearbyPlaceState
    )
    // The place's name becomes the search text, and the request is tagged "nearby_place".
    beginRouteTo(
        nearbyLat, nearbyLng, destinationText, "nearby_place", prefs, searchTextState, submittedRouteQueryState,
        hasResolvedDestination, destinationLatState, destinationLngState, routeEntryStage, routeEntryRequestInFlight,
        routeEntryStartedAtMs, routeEntryLastTriggerState, cameraFollowUserState, routeCardExpandedState, rerouteTrigger
    )
    // Always reports the tap as handled.
    return true
}

/**
 * The keyboard's Done or Search: the typed address (or the destination already resolved for it)
 * becomes the destination, and the screen's route fetch takes it from there. An empty field, or an
 * address nothing matches, ends in FAILED with a status message.
 */
internal fun submitCurrentDestination(
    destination: LatLng?,
    appContext: Context,
    searchText: MutableState<String>,
    hasResolvedDestination: MutableState<Boolean>,
    selectedSuggestionPlaceId: MutableState<String>,
    selectedSuggestionText: MutableState<String>,
    routeEntryRequestInFlight: MutableState<Boolean>,
    prefs: SharedPreferences,
    routePoints: MutableState<List<LatLng>>,
    routeProgressIndex: MutableState<Int>,
    routeSteps: MutableState<List<RouteStep>>,
    currentStepIndex: MutableState<Int>,
    lastSpokenStepIndex: MutableState<Int>,
    lastPreTurnSpokenIndex: MutableState<Int>,
    lastTurnNowSpokenIndex: MutableState<Int>,
    lastPostTurnSpokenIndex: MutableState<Int>,
    isNavigating: MutableState<Boolean>,
    currentInstruction: MutableState<String>,
    suggestions: MutableState<List<AddressSuggestion>>,
    routeEntryStartedAtMs: MutableState<Long>,
    routeEntryStatusMessage: MutableState<String?>,
    showDirections: MutableState<Boolean>,
    isRerouting: MutableState<Boolean>,
    searchingForValidReroute: MutableState<Boolean>,
    hasAnnouncedArrival: MutableState<Boolean>,
    hasAnnouncedPreArrival: MutableState<Boolean>,
    pendingRerouteFirstInstruction: MutableState<Boolean>,
    rerouteAnnouncementCompleted: MutableState<Boolean>,
    rerouteFirstInstructionText: MutableState<String>,
    rerouteTurnAroundIsLastResort: MutableState<Boolean>,
    rerouteForwardCandidateCount: MutableState<Int>,
    rerouteBackwardCandidateCount: MutableState<Int>,
    lastTurnAroundSpeechTime: MutableState<Long>,
    offRouteSampleCount: MutableState<Int>,
    walkingMissedTurnSampleCount: MutableState<Int>,
    closestDistanceToActiveStep: MutableState<Float>,
    routeOriginLat: MutableState<Double?>,
    routeOriginLng: MutableState<Double?>,
    sittingIdleSinceTime: MutableState<Long>,
    lastSittingIdleLat: MutableState<Double?>,
    lastSittingIdleLng: MutableState<Double?>,
    submittedRouteQuery: MutableState<String>,
    routeEntryStage: MutableState<RouteEntryStage>,
    destinationLat: MutableState<Double?>,
    destinationLng: MutableState<Double?>,
    selectedNearbyPlace: MutableState<NearbyPlace?>,
    cameraFollowUser: MutableState<Boolean>,
    routeCardExpanded: MutableState<Boolean>,
    navPanelExpanded: MutableState<Boolean>,
    routeEntryLastTrigger: MutableState<String>,
    rerouteTrigger: MutableState<Int>,
    focusManager: FocusManager,
    scope: CoroutineScope,
    placesAndroidPackage: String,
    placesAndroidCert: String,
    httpClient: OkHttpClient,
    source: String
) {
    // Focus is dropped first, closing the keyboard even when the submit then fails.
    focusManager.clearFocus()
    val typed = searchText.value.trim()
    // The source is recorded before the blank check, so even a failed submit updates it.
    routeEntryLastTrigger.value = source
    suggestions.value = emptyList()
    // An empty or whitespace-only field fails at once, without a lookup.
    if (typed.isBlank()) {
        routeEntryStage.value = RouteEntryStage.FAILED
        routeEntryStatusMessage.value = "Enter a destination first."
        return
    }
    // A submit while a lookup is under way is ignored. By this point focus, the recorded source
    // and the suggestions have already been changed.
    if (routeEntryRequestInFlight.value) return
    // Marks the lookup as under way and clears any old message before the coroutine starts.
    routeEntryRequestInFlight.value = true
    routeEntryStartedAtMs.value = System.currentTimeMillis()
    routeEntryStage.value = RouteEntryStage.GEOCODING
    routeEntryStatusMessage.value = null
    Log.i("DORRANOR_ROUTE_ENTRY", "submit source=$source query=\"$typed\"")
    scope.launch {
        // The destination passed in is reused only while hasResolvedDestination is true, which
        // avoids a second lookup for an address already resolved. Otherwise the typed text is
        // looked up.
        val known = destination?.takeIf { hasResolvedDestination.value }
        val resolved = if (known != null) {
            // The typed text, not a place name, becomes the label.
            ResolvedSearchDestination(typed, known, source)
        } else {
            resolveTypedDestination(typed, placesAndroidPackage, placesAndroidCert, httpClient, appContext, routeEntryLastTrigger)
        }
        // An edit while the lookup ran has dropped it.
        if (!routeEntryRequestInFlight.value || searchText.value.trim() != typed) return@launch
        // Nothing matched: the request is released, so the user can submit again.
        if (resolved == null) {
            routeEntryRequestInFlight.value = false
            routeEntryStage.value = RouteEntryStage.FAILED
            routeEntryStatusMessage.value = "Couldn't find \"$typed\"."
            return@launch
        }
        // The reset also clears the in-flight flag and the status message; beginRouteTo then sets
        // the flag again for the route fetch.
        resetNavigationState(
            prefs, routePoints, routeProgressIndex, routeSteps, currentStepIndex,
            lastSpokenStepIndex, lastPreTurnSpokenIndex, lastTurnNowSpokenIndex,
            lastPostTurnSpokenIndex, isNavigating, currentInstruction, suggestions,
            routeEntryRequestInFlight, routeEntryStartedAtMs, routeEntryStatusMessage,
            showDirections, isRerouting, searchingForValidReroute, hasAnnouncedArrival,
            hasAnnouncedPreArrival, pendingRerouteFirstInstruction, rerouteAnnouncementCompleted,
            rerouteFirstInstructionText, rerouteTurnAroundIsLastResort,
            rerouteForwardCandidateCount, rerouteBackwardCandidateCount, lastTurnAroundSpeechTime,
            offRouteSampleCount, walkingMissedTurnSampleCount, closestDistanceToActiveStep,
            routeOriginLat, routeOriginLng, sittingIdleSinceTime, lastSittingIdleLat,
            lastSittingIdleLng, searchText, submittedRouteQuery, selectedSuggestionText,
            selectedSuggestionPlaceId, hasResolvedDestination, routeEntryStage,
            destinationLat, destinationLng, selectedNearbyPlace
        )
        // beginRouteTo, called next in the same block, moves the stage on to ROUTE_LOADING.
        routeEntryStage.value = RouteEntryStage.GOT_DESTINATION
        navPanelExpanded.value = false
        // The resolved coordinates are used, with the typed text as the label and the submit's
        // source as the trigger.
        beginRouteTo(
            resolved.location.latitude, resolved.location.longitude, typed, source, prefs, searchText,
            submittedRouteQuery, hasResolvedDestination, destinationLat, destinationLng,
            routeEntryStage, routeEntryRequestInFlight, routeEntryStartedAtMs,
            routeEntryLastTrigger, cameraFollowUser, routeCardExpanded, rerouteTrigger
        )
    }
}


/**
 * A tapped suggestion: its place's location (place details) becomes the destination, and the
 * screen's route fetch takes it from there, as for a typed address.
 */
internal fun fetchSuggestionDestination(
    suggestion: AddressSuggestion,
    focusManager: FocusManager,
    scope: CoroutineScope,
    searchText: MutableState<String>,
    submittedRouteQuery: MutableState<String>,
    selectedSuggestionText: MutableState<String>,
    selectedSuggestionPlaceId: MutableState<String>,
    suggestions: MutableState<List<AddressSuggestion>>,
    routeEntryStartedAtMs: MutableState<Long>,
    routeEntryRequestInFlight: MutableState<Boolean>,
    routeEntryLastTrigger: MutableState<String>,
    routeEntryStage: MutableState<RouteEntryStage>,
    routeEntryStatusMessage: MutableState<String?>,
    isNavigating: MutableState<Boolean>,
    currentInstruction: MutableState<String>,
    appContext: Context,
    placesAndroidPackage: String,
    placesAndroidCert: String,
    httpClient: OkHttpClient,
    prefs: SharedPreferences,
    routePoints: MutableState<List<LatLng>>,
    routeProgressIndex: MutableState<Int>,
    routeSteps: MutableState<List<RouteStep>>,
    currentStepIndex: MutableState<Int>,
    lastSpokenStepIndex: MutableState<Int>,
    lastPreTurnSpokenIndex: MutableState<Int>,
    lastTurnNowSpokenIndex: MutableState<Int>,
    lastPostTurnSpokenIndex: MutableState<Int>,
    showDirections: MutableState<Boolean>,
    isRerouting: MutableState<Boolean>,
    searchingForValidReroute: MutableState<Boolean>,
    hasAnnouncedArrival: MutableState<Boolean>,
    hasAnnouncedPreArrival: MutableState<Boolean>,
    pendingRerouteFirstInstruction: MutableState<Boolean>,
    rerouteAnnouncementCompleted: MutableState<Boolean>,
    rerouteFirstInstructionText: MutableState<String>,
    rerouteTurnAroundIsLastResort: MutableState<Boolean>,
    rerouteForwardCandidateCount: MutableState<Int>,
    rerouteBackwardCandidateCount: MutableState<Int>,
    lastTurnAroundSpeechTime: MutableState<Long>,
    offRouteSampleCount: MutableState<Int>,
    walkingMissedTurnSampleCount: MutableState<Int>,
    closestDistanceToActiveStep: MutableState<Float>,
    routeOriginLat: MutableState<Double?>,
    routeOriginLng: MutableState<Double?>,
    sittingIdleSinceTime: MutableState<Long>,
    lastSittingIdleLat: MutableState<Double?>,
    lastSittingIdleLng: MutableState<Double?>,
    hasResolvedDestination: MutableState<Boolean>,
    destinationLat: MutableState<Double?>,
    destinationLng: MutableState<Double?>,
    selectedNearbyPlace: MutableState<NearbyPlace?>,
    cameraFollowUser: MutableState<Boolean>,
    routeCardExpanded: MutableState<Boolean>,
    navPanelExpanded: MutableState<Boolean>,
    rerouteTrigger: MutableState<Int>,
) {
    // Unlike a typed submit, no in-flight check is made and no start time is recorded here; the
    // lookup starts at once.
    focusManager.clearFocus()
    suggestions.value = emptyList()
    routeEntryRequestInFlight.value = true
    routeEntryStage.value = RouteEntryStage.GEOCODING
    scope.launch {
        // The tapped suggestion already carries its place id, so only a details lookup is needed
        // to get coordinates.
        val location = withContext(Dispatchers.IO) { fetchFoundLocation(suggestion, placesAndroidPackage, placesAndroidCert, httpClient) }
        // The details lookup failed: the request is released and the suggestion's main text is
        // named in the message.
        if (location == null) {
            routeEntryRequestInFlight.value = false
            routeEntryStage.value = RouteEntryStage.FAILED
            routeEntryStatusMessage.value = "Couldn't find \"${suggestion.mainText}\"."
            return@launch
        }
        // Clears the previous route. The selection fields set just after are not cleared by this
        // reset, so they stay as set.
        resetNavigationState(
            prefs, routePoints, routeProgressIndex, routeSteps, currentStepIndex, lastSpokenStepIndex,
            lastPreTurnSpokenIndex, lastTurnNowSpokenIndex, lastPostTurnSpokenIndex, isNavigating, currentInstruction,
            suggestions, routeEntryRequestInFlight, routeEntryStartedAtMs, routeEntryStatusMessage, showDirections,
            isRerouting, searchingForValidReroute, hasAnnouncedArrival, hasAnnouncedPreArrival,
            pendingRerouteFirstInstruction, rerouteAnnouncementCompleted, rerouteFirstInstructionText,
            rerouteTurnAroundIsLastResort, rerouteForwardCandidateCount, rerouteBackwardCandidateCount,
            lastTurnAroundSpeechTime, offRouteSampleCount, walkingMissedTurnSampleCount, closestDistanceToActiveStep,
            routeOriginLat, routeOriginLng, sittingIdleSinceTime, lastSittingIdleLat, lastSittingIdleLng, searchText,
            submittedRouteQuery, selectedSuggestionText, selectedSuggestionPlaceId, hasResolvedDestination,
            routeEntryStage, destinationLat, destinationLng, selectedNearbyPlace
        )
        // Records which suggestion chose the destination.
        selectedSuggestionText.value = suggestion.mainText
        selectedSuggestionPlaceId.value = suggestion.placeId
        navPanelExpanded.value = false
        routeEntryStage.value = RouteEntryStage.GOT_DESTINATION
        // The suggestion's main text replaces the typed text in the field, and the request is
        // tagged "manual_entry".
        beginRouteTo(
            location.latitude, location.longitude, suggestion.mainText, "manual_entry", prefs, searchText,
            submittedRouteQuery, hasResolvedDestination, destinationLat, destinationLng, routeEntryStage,
            routeEntryRequestInFlight, routeEntryStartedAtMs, routeEntryLastTrigger, cameraFollowUser,
            routeCardExpanded, rerouteTrigger
        )
    }
}
