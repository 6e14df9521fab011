/*
 * Builds the map screen. Every route, voice, speed, report and idle-chatter state is created here
 * with remember and passed by reference to helper functions and handler objects that read and
 * write it, so this composable mostly wires them together. Long-running work starts in effects:
 * startup, the route fetch, the first instruction when navigation begins, two idle loops and live
 * location. A destination from the keyboard, voice, a suggestion or a reroute reaches the route
 * fetch through its keys. The fetch fills routePoints and routeSteps and then sets isNavigating,
 * whose own effect speaks the first step.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.app.Activity
import android.speech.RecognizerIntent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import kotlinx.coroutines.launch
import android.content.Intent
import android.media.MediaPlayer
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorranor.gps.StepsAdapter
import com.dorranor.gps.StreetViewActivity
import com.dorranor.gps.data.model.RouteStep
import com.dorranor.gps.data.repository.DirectionsRepository
import com.dorranor.gps.voice.NavigationAudioFocusController
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/** The secondary text colour on the map's dark panels. */
internal val MapPaletteMuted = Color(0xFFB0BEC5)

/**
 * A dark panel colour in ARGB form with alpha 0xE6, so the map shows faintly through. The
 * directions list sets the same four values by hand on its Android view.
 */
private val MapPanel = Color(0xE6101820)

/** Reports live for 30 minutes, and one within this distance is announced. */
private const val REPORT_EXPIRATION_MILLIS = 30 * 60 * 1000L
/**
 * Both values go to the live-location effect, and the expiry, 1 800 000 ms, also goes to the
 * report chip's cleanup. The alert distance is in meters.
 */
private const val REPORT_ALERT_DISTANCE_METERS = 400f

/**
 * The map screen: the map with its camera, and the screen's states and effects that the pieces in
 * this package hold. [context] is the activity, which the pieces use to start activities.
 */
@Composable
fun MapNavigationScreen(context: Context, onBack: () -> Unit) {
    // The same object as context under a second name. Every helper and effect below receives this
    // one, including the Street View launch.
    val appContext = context
    // remember with no keys reads the preferences object once for this screen. The route session
    // flag and the travel mode are read from or saved to this same "dorranor_settings" file.
    val prefs = remember { appContext.getSharedPreferences("dorranor_settings", Context.MODE_PRIVATE) }
    val scope = rememberCoroutineScope()
    // One OkHttpClient is kept across recompositions and shared by every helper below that
    // receives httpClient.
    val httpClient = remember { OkHttpClient() }
    // One audio focus controller for the screen, handed to speech, the live-location effect and
    // the settings sheet.
    val navigationAudioFocus = remember { NavigationAudioFocusController(appContext) }
    val fusedLocationClient = remember { LocationServices.getFusedLocationProviderClient(appContext) }
    // The repository is given the app's package name, which the Places helpers receive separately
    // as placesAndroidPackage.
    val directionsRepository = remember { DirectionsRepository().apply { androidPackage = appContext.packageName } }
    // Each Initializer or Factory object given to remember serves as its calculation, which
    // remember calls on the first composition only. A new object is built on every pass, but it is
    // then ignored.
    val cameraPositionState = remember(InitialCameraPositionFactory())
    val focusManager = LocalFocusManager.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val placesAndroidPackage = appContext.packageName
    val placesAndroidCert = ""
    // Read once: whether a route session was left active. The search text, destination and
    // resolved-destination initializers use this to restore it from the same preferences.
    val shouldRestoreActiveRouteSession = remember { prefs.getBoolean(PREF_KEY_ACTIVE_ROUTE_SESSION, false) }

    // Settings, as saved
    val selectedDriverName = remember(SelectedDriverNameInitializer(prefs))
    val driverGender = remember(DriverGenderInitializer(prefs))
    val soundMode = remember(SoundModeInitializer(prefs))
    val pgMode = remember { PgModeState(prefs) }
    val chillMode = remember(ChillModeInitializer(prefs))
    val longDistanceMode = remember { LongDistanceModeState(prefs) }
    val idleChatMode = remember(IdleChatMode(prefs))
    // Unlike its neighbours, trucker lingo is read straight from the "trucker_lingo_mode" key, and
    // is off unless saved as true.
    val truckerLingoMode = remember { mutableStateOf(prefs.getBoolean("trucker_lingo_mode", false)) }
    val nightMode = remember { NightModeState(prefs) }
    val showSettingsSheet = remember(ShowSettingsSheetInitializer)
    val showSpeechTestLab = remember(ShowSpeechTestLabInitializer)

    // Search and route entry
    val searchText = remember(SearchTextInitializer(shouldRestoreActiveRouteSession, prefs))
    val submittedRouteQuery = remember(SubmittedRouteQueryInitializer)
    val suggestions = remember { mutableStateOf<List<AddressSuggestion>>(emptyList()) }
    val selectedSuggestionText = remember(SelectedSuggestionTextInitializer)
    val selectedSuggestionPlaceId = remember(SelectedSuggestionPlaceIdInitializer)
    // Built once from searchText, which may already hold a restored search.
    val routeEntryStage = remember { routeEntryStageState(searchText) }
    val routeEntryLastTrigger = remember { routeEntryLastTriggerState() }
    val routeEntryRequestInFlight = remember { routeEntryRequestInFlightState() }
    val routeEntryStartedAtMs = remember { routeEntryStartedAtMsState() }
    val routeEntryStatusMessage = remember { routeEntryStatusMessageState() }
    val destinationLat = remember(DestinationLatInitializer(shouldRestoreActiveRouteSession, prefs))
    val destinationLng = remember(DestinationLngInitializer(shouldRestoreActiveRouteSession, prefs))
    val hasResolvedDestination = remember(HasResolvedDestination(shouldRestoreActiveRouteSession, prefs))
    val selectedNearbyPlace = remember { mutableStateOf<NearbyPlace?>(null) }
    val nearbyPlaces = remember { mutableStateOf<List<NearbyPlace>>(emptyList()) }
    // New reports are appended by the report menu below. The list is also handed to the
    // live-location effect and the map content.
    val reports = remember { mutableStateOf<List<MapReport>>(emptyList()) }
    val activeNearbyCategory = remember(ActiveNearbyCategoryInitializer)
    val showReportMenu = remember { mutableStateOf(false) }
    // Recomputed on every pass from the two coordinate states, and null unless both are set. It
    // keys the route fetch and both DisposableEffects, so a change to either coordinate cancels or
    // disposes them and runs them again.
    val destination = destinationLat.value?.let { lat -> destinationLng.value?.let { lng -> LatLng(lat, lng) } }

    // Route and navigation
    val travelMode = remember { mutableStateOf(TravelMode.CAR) }
    // routePoints holds the drawn line and routeSteps the instructions. The route fetch replaces
    // both together.
    val routePoints = remember { mutableStateOf<List<LatLng>>(emptyList()) }
    val routeSteps = remember { mutableStateOf<List<RouteStep>>(emptyList()) }
    val routeProgressIndex = remember { routeProgressIndexState() }
    val currentStepIndex = remember(CurrentStepIndexInitializer)
    val currentInstruction = remember(CurrentInstructionInitializer)
    val isNavigating = remember(IsNavigating)
    val showDirections = remember(ShowDirectionsInitializer)
    val lastSpokenStepIndex = remember(LastSpokenStepIndex)
    val lastPreTurnSpokenIndex = remember(LastPreTurnSpokenIndex)
    val lastTurnNowSpokenIndex = remember(LastTurnNowSpokenIndex)
    val lastPostTurnSpokenIndex = remember(LastPostTurnSpokenIndex)
    val hasAnnouncedArrival = remember(HasAnnouncedArrivalInitializer)
    val hasAnnouncedPreArrival = remember(HasAnnouncedPreArrival)
    val hasRouteStartedMoving = remember(HasRouteStartedMoving)
    val routeOriginLat = remember { routeOriginLatState() }
    val routeOriginLng = remember { routeOriginLngState() }
    val routeCardExpanded = remember { routeCardExpandedState() }
    val navPanelExpanded = remember { NavPanelExpandedState() }
    val cameraFollowUser = remember(CameraFollowUserInitializer)
    val routeSessionManuallyClosed = remember { routeSessionManuallyClosedState() }
    val routeSessionRestored = remember { routeSessionRestoredState() }
    val skipNextRouteFetchAfterRestore = remember { mutableStateOf(false) }
    // Float.MAX_VALUE stands for no distance to the active step measured yet, so any real distance
    // is smaller. A reroute puts it back to this value.
    val closestDistanceToActiveStep = remember { mutableStateOf(Float.MAX_VALUE) }
    val walkingMissedTurnSampleCount = remember { mutableStateOf(0) }
    val activeRouteIdleHasSpoken = remember(ActiveRouteIdleHasSpokenInitializer)

    // Reroute
    val isRerouting = remember(IsRerouting)
    val searchingForValidReroute = remember(SearchingForValidRerouteInitializer)
    val rerouteTrigger = remember { rerouteTriggerState() }
    val rerouteTurnAroundIsLastResort = remember { rerouteTurnAroundIsLastResortState() }
    val pendingRerouteFirstInstruction = remember(PendingRerouteFirstInstructionState)
    val rerouteFirstInstructionText = remember(RerouteFirstInstructionTextState)
    val rerouteAnnouncementCompleted = remember(RerouteAnnouncementCompletedState)
    val rerouteRouteReplacedAtMillis = remember(RerouteRouteReplacedAtMillisState)
    val rerouteForwardCandidateCount = remember(RerouteForwardCandidateCountState)
    val rerouteBackwardCandidateCount = remember(RerouteBackwardCandidateCountState)
    val lastTurnAroundSpeechTime = remember(LastTurnAroundSpeechTime)
    val offRouteSampleCount = remember(OffRouteSampleCountState)
    val lastRerouteTime = remember(LastRerouteTime)
    val rerouteRequestedAtMillis = remember(RerouteRequestedAtMillisState)
    val rerouteOriginLat = remember(RerouteOriginLatState)
    val rerouteOriginLng = remember(RerouteOriginLngState)
    val rerouteAccuracyMeters = remember(RerouteAccuracyMetersState)
    val rerouteOffRouteDistanceMeters = remember(RerouteOffRouteDistanceMetersState)
    val rerouteHeadingDegrees = remember(RerouteHeadingDegreesState)
    val rerouteMissedTurnLat = remember(RerouteMissedTurnLatState)
    val rerouteMissedTurnLng = remember(RerouteMissedTurnLngState)
    val rerouteMissedTurnDetectedAtMillis = remember(RerouteMissedTurnDetectedAtMillisState)

    // Location and speed
    val currentLocation = remember { mutableStateOf<LatLng?>(null) }
    val currentBearing = remember(CurrentBearingInitializer)
    val hasCurrentBearing = remember(HasCurrentBearing)
    val currentSpeedMph = remember(CurrentSpeedMphInitializer)
    val speedLimitMph = remember(SpeedLimitMphInitializer)
    val speedLimitUnavailable = remember(SpeedLimitUnavailableInitializer)
    val googleRoadsSpeedLimitDenied = remember(GoogleRoadsSpeedLimitDeniedInitializer)
    val lastSpeedLimitFailureTime = remember(LastSpeedLimitFailureTime)
    val lastSpeedLimitLookupLat = remember(LastSpeedLimitLookupLat)
    val lastSpeedLimitLookupLng = remember(LastSpeedLimitLookupLng)
    val lastSpeedLimitLookupTime = remember(LastSpeedLimitLookupTime)
    val northUpMode = remember(NorthUpModeState)
    val hasCenteredOnUser = remember(HasCenteredOnUser)
    val lastWalkingMovementLat = remember(LastWalkingMovementLat)
    val lastWalkingMovementLng = remember(LastWalkingMovementLngState)
    val walkingMovementAccumulatedMeters = remember { mutableStateOf(0f) }
    val consecutiveMovementSamples = remember(ConsecutiveMovementSamplesInitializer)
    val alertedReportKeys = remember { mutableStateOf<Set<String>>(emptySet()) }

    // The voice
    val isVoicePlaying = remember { mutableStateOf(false) }
    // pendingSpeech and isVoicePlaying are what the idle checks test before speaking, and speak
    // receives both.
    val pendingSpeech = remember { mutableStateOf<String?>(null) }
    val pendingSpeechPriority = remember { mutableStateOf<NavigationAudioPriority?>(null) }
    val currentSpeechPriority = remember { mutableStateOf(NavigationAudioPriority.PERSONALITY) }
    val speechPlaybackSessionId = remember(SpeechPlaybackSessionIdInitializer)
    val speechPlaybackJob = remember { mutableStateOf<Job?>(null) }
    val currentMediaPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    val lastVoiceText = remember { mutableStateOf("") }
    val lastVoiceTime = remember { mutableStateOf(0L) }
    val lastCriticalSpeechTime = remember(LastCriticalSpeechTime)

    // The speech lab
    val speechTestPlaybackSessionId = remember(SpeechTestPlaybackSessionIdInitializer)
    val speechTestPlayAllJob = remember { mutableStateOf<Job?>(null) }
    val speechTestPlayAllRunning = remember(SpeechTestPlayAllRunningInitializer)
    val speechTestAllIndex = remember(SpeechTestAllIndexInitializer)
    val speechTestPlayAllStatus = remember(SpeechTestPlayAllStatusInitializer)

    // The settings sheet's title taps and the speech lab's choices; the free tier's rules once the screen starts
    val settingsTitleTapCount = remember(SettingsTitleTapCountInitializer)
    val showSpeechTestLabButton = remember(ShowSpeechTestLabButtonInitializer)
    val speechTestMode = remember(SpeechTestModeInitializer)
    val speechTestCharacter = remember(SpeechTestCharacterInitializer(prefs))
    val speechTestGender = remember(SpeechTestGenderInitializer(prefs))
    // Keyed by Unit, so it runs once when the screen enters composition, after the settings states
    // exist. The free-tier rules are handed the driver, chill and PG states, which they may write.
    LaunchedEffect(Unit) { applyFreeVersionRules(prefs, appContext, selectedDriverName, chillMode, pgMode) }

    // Idle chatter
    val preRouteIdleTimerStartTime = remember(PreRouteIdleTimerStartTimeState)
    val preRouteIdleHasSpoken = remember(PreRouteIdleHasSpokenState)
    // Repeat guard for pre-route lines only. The sitting line keeps lastSittingIdleLine apart.
    val lastIdleChatterLine = remember { mutableStateOf<String?>(null) }
    val lastIdleTalkTime = remember(LastIdleTalkTime)
    val sittingIdleSinceTime = remember(SittingIdleSinceTimeInitializer)
    val lastSittingIdleLat = remember(LastSittingIdleLat)
    val lastSittingIdleLng = remember(LastSittingIdleLng)
    val lastSittingIdleSpeechTime = remember(LastSittingIdleSpeechTime)
    val lastSittingIdleLine = remember { mutableStateOf<String?>(null) }

    /** Says [text] in the character's voice, with every speech state of the screen. */
    fun say(text: String, priority: NavigationAudioPriority) = speak(
        prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority,
        speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech,
        pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime,
        chillMode, pgMode, selectedDriverName, truckerLingoMode, driverGender, isRerouting, searchingForValidReroute,
        hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis,
        travelMode, text, priority
    )

    // The recognizer's answer becomes the search text and goes on as a typed destination.
    val voiceSearchLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val spoken = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
        // A cancelled recognizer or an empty answer ends here. firstOrNull takes the first result
        // in the list, and missing data makes spoken null.
        if (result.resultCode != Activity.RESULT_OK || spoken.isNullOrBlank()) return@rememberLauncherForActivityResult
        searchText.value = spoken
        // Cleared so the spoken text counts as a new, unresolved destination rather than the one
        // chosen before.
        hasResolvedDestination.value = false
        // The same submit path as the keyboard, labelled "voice" as its trigger. It receives
        // routeEntryRequestInFlight, which the route fetch effect needs set before it fetches.
        submitCurrentDestination(
            destination, appContext, searchText, hasResolvedDestination, selectedSuggestionPlaceId, selectedSuggestionText,
            routeEntryRequestInFlight, prefs, routePoints, routeProgressIndex, routeSteps, currentStepIndex, lastSpokenStepIndex,
            lastPreTurnSpokenIndex, lastTurnNowSpokenIndex, lastPostTurnSpokenIndex, isNavigating, currentInstruction,
            suggestions, routeEntryStartedAtMs, routeEntryStatusMessage, showDirections, isRerouting, searchingForValidReroute,
            hasAnnouncedArrival, hasAnnouncedPreArrival, pendingRerouteFirstInstruction, rerouteAnnouncementCompleted,
            rerouteFirstInstructionText, rerouteTurnAroundIsLastResort, rerouteForwardCandidateCount,
            rerouteBackwardCandidateCount, lastTurnAroundSpeechTime, offRouteSampleCount, walkingMissedTurnSampleCount,
            closestDistanceToActiveStep, routeOriginLat, routeOriginLng, sittingIdleSinceTime, lastSittingIdleLat,
            lastSittingIdleLng, submittedRouteQuery, routeEntryStage, destinationLat, destinationLng, selectedNearbyPlace,
            cameraFollowUser, routeCardExpanded, navPanelExpanded, routeEntryLastTrigger, rerouteTrigger, focusManager, scope,
            placesAndroidPackage, placesAndroidCert, httpClient, "voice"
        )
    }

    // The system back action goes straight to onBack while this screen is composed.
    BackHandler(onBack = onBack)

    LaunchedEffect(Unit) {
        // Keyed by Unit, so startup runs once per entry into composition and not on recomposition.
        // It receives the restore flags, the location client and the speed-limit states.
        startMapNavigationScreen(
            context = appContext,
            fusedLocationClient = fusedLocationClient,
            routeSessionRestored = routeSessionRestored,
            prefs = prefs,
            scope = scope,
            searchText = searchText,
            destinationLat = destinationLat,
            destinationLng = destinationLng,
            routeSteps = routeSteps,
            routePoints = routePoints,
            routeProgressIndex = routeProgressIndex,
            currentStepIndex = currentStepIndex,
            currentInstruction = currentInstruction,
            isNavigating = isNavigating,
            showDirections = showDirections,
            travelMode = travelMode,
            routeCardExpanded = routeCardExpanded,
            currentLocation = currentLocation,
            cameraPositionState = cameraPositionState,
            routeOriginLat = routeOriginLat,
            routeOriginLng = routeOriginLng,
            skipNextRouteFetchAfterRestore = skipNextRouteFetchAfterRestore,
            selectedDriverName = selectedDriverName,
            driverGender = driverGender,
            soundMode = soundMode,
            pgMode = pgMode,
            chillMode = chillMode,
            longDistanceMode = longDistanceMode,
            idleChatMode = idleChatMode,
            truckerLingoMode = truckerLingoMode,
            nightMode = nightMode,
            currentBearing = currentBearing,
            hasCurrentBearing = hasCurrentBearing,
            currentSpeedMph = currentSpeedMph,
            googleRoadsSpeedLimitDenied = googleRoadsSpeedLimitDenied,
            lastSpeedLimitFailureTime = lastSpeedLimitFailureTime,
            lastSpeedLimitLookupLat = lastSpeedLimitLookupLat,
            lastSpeedLimitLookupLng = lastSpeedLimitLookupLng,
            lastSpeedLimitLookupTime = lastSpeedLimitLookupTime,
            httpClient = httpClient,
            speedLimitMph = speedLimitMph,
            speedLimitUnavailable = speedLimitUnavailable,
        )
    }

    // Disposed and run again when the lifecycle owner or the destination changes. The effect
    // object is rebuilt on each pass, but DisposableEffect only runs it on a key change.
    DisposableEffect(
        lifecycleOwner,
        destination,
        effect = MapNavigationScreenEffect(
            lifecycleOwner, prefs, destination, selectedDriverName, driverGender, soundMode, pgMode, chillMode,
            longDistanceMode, idleChatMode, truckerLingoMode, nightMode, preRouteIdleTimerStartTime,
            preRouteIdleHasSpoken, showSpeechTestLab, speechTestPlaybackSessionId, speechTestPlayAllJob,
            speechTestPlayAllRunning, speechTestAllIndex, speechTestPlayAllStatus, navigationAudioFocus,
            currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying,
            pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime, isNavigating,
            routeSessionManuallyClosed, searchText, cameraPositionState, routeSteps, routePoints, showDirections,
            currentStepIndex, currentInstruction, travelMode, currentLocation, routeOriginLat, routeOriginLng
        )
    )

    // A route asked for outside the screen follows the map's travel mode.
    LaunchedEffect(travelMode.value) { prefs.saveSettingString(PREF_KEY_TRAVEL_MODE, travelMode.value.name) }

    // The route fetch: a destination set by the keyboard, a place marker or a reroute gets its
    // route here, from the user's location in the travel mode.
    LaunchedEffect(destination, travelMode.value, rerouteTrigger.value) {
        // This flag is handed to startup, and it swallows exactly one run of this effect, being
        // cleared as it does so.
        if (skipNextRouteFetchAfterRestore.value) {
            skipNextRouteFetchAfterRestore.value = false
            return@LaunchedEffect
        }
        // No destination means nothing to fetch.
        val end = destination ?: return@LaunchedEffect
        // A key change alone is not enough: a fetch needs a route-entry request in flight or a
        // reroute under way. A travel-mode switch with neither set leaves the route as it is.
        if (!routeEntryRequestInFlight.value && !isRerouting.value) return@LaunchedEffect
        // Falls back to lastKnownLocation when no live location has arrived. If both are null, the
        // loop never runs and route entry fails with the waiting message.
        val origin = currentLocation.value ?: lastKnownLocation(appContext)
        // Read once, so a change to isRerouting during the retries does not change how this run
        // picks its route.
        val rerouting = isRerouting.value
        var retryCount = 0
        var route: Pair<List<Pair<Double, Double>>, List<RouteStep>>? = null
        // origin is a val and cannot change inside the loop, so the loop only ends through a
        // break.
        while (origin != null) {
            // Each pass starts from the newest live location, falling back to origin, with
            // retryCount passed along. The network work runs on Dispatchers.IO.
            val routes = withContext(Dispatchers.IO) {
                fetchAllRoutes(directionsRepository, currentLocation.value ?: origin, end, rerouting, retryCount, travelMode)
            }
            // A plain route entry takes the first route at once, with no retry. An empty list
            // leaves route null and ends in "No route found."
            if (!rerouting) {
                route = routes.firstOrNull()
                break
            }
            // A reroute takes a route that starts where the user is now, tried again a while
            // before the least bad one left is taken.
            val selection = chooseRerouteRoute(
                routes, currentLocation.value ?: origin, destinationLat.value, destinationLng.value, travelMode.value,
                currentBearing.value.takeIf { hasCurrentBearing.value }, currentInstruction.value,
                routeSteps.value.getOrNull(currentStepIndex.value + 1)?.instruction,
                rerouteMissedTurnLat.value?.let { lat -> rerouteMissedTurnLng.value?.let { LatLng(lat, it) } }
            )
            // The accepted and backward candidate counts are kept in states that the live-location
            // effect and the map content also receive.
            rerouteForwardCandidateCount.value = selection.selectionResult.acceptedCandidates.size
            rerouteBackwardCandidateCount.value = selection.selectionResult.candidateEvaluations.count { it.isBackward }
            route = selection.selectedRoute
            // Stops on a chosen route or when retries run out. ++retryCount counts this failed
            // pass first: with a limit of 3, passes with retryCount 0, 1 and 2 run, and the third
            // failure ends the loop.
            if (route != null || ++retryCount >= WalkingReroutePolicy.MAX_REROUTE_RETRIES) {
                // With attempts used up, the first route returned is taken anyway and marked as
                // the last resort. With no routes at all, route stays null and the run ends in the
                // failure branch.
                if (route == null && routes.isNotEmpty()) {
                    route = routes.first()
                    rerouteTurnAroundIsLastResort.value = true
                }
                break
            }
            // If a key changes meanwhile, the effect is cancelled and this wait ends with it.
            delay(WalkingReroutePolicy.REROUTE_RETRY_INTERVAL_MS)
        }
        // Cleared after the loop on both the success and failure paths, so a later request can
        // start.
        routeEntryRequestInFlight.value = false
        isRerouting.value = false
        searchingForValidReroute.value = false
        if (rerouting && route != null) {
            val steps = route.second
            // A reroute starts past the first step when there is more than one: 5 steps give a
            // candidate of 1, a single step gives 0. OffRoutePolicy then settles the index for the
            // travel mode.
            val entry = OffRoutePolicy.rerouteEntryStep(travelMode.value, if (steps.size > 1) 1 else 0)
            routePoints.value = route.first.map { LatLng(it.first, it.second) }
            routeSteps.value = steps
            routeProgressIndex.value = 0
            currentStepIndex.value = entry
            // Progress restarts on the new geometry, and the closest-distance tracker is cleared
            // for the new active step.
            closestDistanceToActiveStep.value = Float.MAX_VALUE
            currentInstruction.value = steps[entry].instruction
            // The entry step's instruction is shown and also held as the text to say after the
            // reroute line.
            rerouteFirstInstructionText.value = steps[entry].instruction
            // Speak and the map content both receive this replacement time along with the
            // announcement flags.
            rerouteRouteReplacedAtMillis.value = System.currentTimeMillis()
            // Said straight away when the reroute line is over, else when it ends.
            if (rerouteAnnouncementCompleted.value && pendingRerouteFirstInstruction.value) {
                pendingRerouteFirstInstruction.value = false
                say(steps[entry].instruction, NavigationAudioPriority.TURN)
            }
            return@LaunchedEffect
        }
        // Reached with no origin or no route. Route entry is marked FAILED, and the message tells
        // which of the two it was.
        if (route == null || origin == null) {
            routeEntryStage.value = RouteEntryStage.FAILED
            routeEntryStatusMessage.value = if (origin == null) "Waiting for your location." else "No route found."
            return@LaunchedEffect
        }
        // A new route starts from its first step, whose instruction is shown at once.
        routePoints.value = route.first.map { LatLng(it.first, it.second) }
        routeSteps.value = route.second
        routeProgressIndex.value = 0
        currentStepIndex.value = 0
        currentInstruction.value = route.second.first().instruction
        // The start point is kept and handed to ReturnToStart and to the live-location effect.
        routeOriginLat.value = origin.latitude
        routeOriginLng.value = origin.longitude
        routeEntryStatusMessage.value = null
        routeEntryStage.value = RouteEntryStage.NAVIGATING
        showDirections.value = true
        // Set last, after the route states are filled, because this change starts the navigation
        // effect below that speaks the current step.
        isNavigating.value = true
    }

    // A route a suggestion asked for keeps its destination for the screen.
    LaunchedEffect(routeSteps.value) {
        // Runs when steps appear but no destination is set. The last destination is read back from
        // preferences as strings.
        if (routeSteps.value.isEmpty() || destination != null) return@LaunchedEffect
        destinationLat.value = prefs.getString("last_destination_lat", null)?.toDoubleOrNull()
        destinationLng.value = prefs.getString("last_destination_lng", null)?.toDoubleOrNull()
        // hasResolvedDestination follows whether the latitude parsed. The new destination restarts
        // the route fetch, which returns at once unless a request or reroute is under way.
        hasResolvedDestination.value = destinationLat.value != null
        // Filled only if no route start was recorded yet, from the live location, which may itself
        // be null.
        if (routeOriginLat.value == null) {
            routeOriginLat.value = currentLocation.value?.latitude
            routeOriginLng.value = currentLocation.value?.longitude
        }
    }

    LaunchedEffect(isNavigating.value) {
        // Runs on each change of isNavigating, on or off, and once at first composition.
        // onNavigationStarted gets the idle, panel and travel-mode states.
        onNavigationStarted(isNavigating, lastIdleTalkTime, activeRouteIdleHasSpoken, navPanelExpanded, travelMode)
        if (isNavigating.value) {
            // Only when navigation is on: the current step's instruction is spoken at TURN
            // priority. getOrNull skips this when the index has no step.
            routeSteps.value.getOrNull(currentStepIndex.value)?.let { say(it.instruction, NavigationAudioPriority.TURN) }
        }
    }

    LaunchedEffect(Unit) {
        // Started once for the screen, with the same states that maybePreRouteIdleTalk takes.
        periodicIdleChatter(
            prefs = prefs,
            chillMode = chillMode,
            pgMode = pgMode,
            preRouteIdleTimerStartTime = preRouteIdleTimerStartTime,
            preRouteIdleHasSpoken = preRouteIdleHasSpoken,
            soundMode = soundMode,
            isNavigating = isNavigating,
            hasRouteStartedMoving = hasRouteStartedMoving,
            routeSteps = routeSteps,
            idleChatMode = idleChatMode,
            showSpeechTestLab = showSpeechTestLab,
            showSettingsSheet = showSettingsSheet,
            suggestions = suggestions,
            isVoicePlaying = isVoicePlaying,
            pendingSpeech = pendingSpeech,
            selectedDriverName = selectedDriverName,
            driverGender = driverGender,
            lastIdleChatterLine = lastIdleChatterLine,
            sittingIdleSinceTime = sittingIdleSinceTime,
            currentLocation = currentLocation,
            lastSittingIdleLat = lastSittingIdleLat,
            lastSittingIdleLng = lastSittingIdleLng,
            scope = scope,
            pendingRerouteFirstInstruction = pendingRerouteFirstInstruction,
            navigationAudioFocus = navigationAudioFocus,
            currentSpeechPriority = currentSpeechPriority,
            speechPlaybackSessionId = speechPlaybackSessionId,
            speechPlaybackJob = speechPlaybackJob,
            currentMediaPlayer = currentMediaPlayer,
            pendingSpeechPriority = pendingSpeechPriority,
            lastVoiceText = lastVoiceText,
            lastVoiceTime = lastVoiceTime,
            rerouteFirstInstructionText = rerouteFirstInstructionText,
            lastCriticalSpeechTime = lastCriticalSpeechTime,
            truckerLingoMode = truckerLingoMode,
            isRerouting = isRerouting,
            searchingForValidReroute = searchingForValidReroute,
            appContext = appContext,
            httpClient = httpClient,
            rerouteAnnouncementCompleted = rerouteAnnouncementCompleted,
            rerouteRouteReplacedAtMillis = rerouteRouteReplacedAtMillis,
            travelMode = travelMode
        )
    }
    LaunchedEffect(Unit) {
        // Started once with the live location first, then the states maybeSittingIdleTalk takes
        // apart from its per-call location.
        sittingIdleTalkLoop(
            currentLocation, prefs, idleChatMode, sittingIdleSinceTime, lastSittingIdleLat, lastSittingIdleLng,
            currentSpeedMph, lastSittingIdleSpeechTime, selectedDriverName, isNavigating, hasRouteStartedMoving,
            showSpeechTestLab, showSettingsSheet, suggestions, isRerouting, searchingForValidReroute,
            pendingRerouteFirstInstruction, isVoicePlaying, pendingSpeech, currentStepIndex, routeSteps,
            destinationLat, destinationLng, lastCriticalSpeechTime, chillMode, pgMode, preRouteIdleTimerStartTime,
            lastIdleTalkTime, travelMode, driverGender, lastSittingIdleLine, scope, soundMode, navigationAudioFocus,
            currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, pendingSpeechPriority,
            lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, truckerLingoMode, appContext, httpClient,
            rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis
        )
    }
    // Live location: each fix drives guidance; leaving stops the updates and the voice.
    DisposableEffect(
        destination,
        effect = MapNavigationDisposableEffect(
            appContext, fusedLocationClient, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId,
            speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText,
            lastVoiceTime, scope, currentBearing, hasCurrentBearing, currentSpeedMph, isNavigating, hasRouteStartedMoving,
            travelMode, lastWalkingMovementLat, lastWalkingMovementLng, walkingMovementAccumulatedMeters, selectedDriverName,
            consecutiveMovementSamples, currentLocation, googleRoadsSpeedLimitDenied, lastSpeedLimitFailureTime,
            lastSpeedLimitLookupLat, lastSpeedLimitLookupLng, lastSpeedLimitLookupTime, httpClient, speedLimitMph,
            speedLimitUnavailable, prefs, idleChatMode, sittingIdleSinceTime, lastSittingIdleLat, lastSittingIdleLng,
            lastSittingIdleSpeechTime, showSpeechTestLab, showSettingsSheet, suggestions, isRerouting,
            searchingForValidReroute, pendingRerouteFirstInstruction, currentStepIndex, routeSteps, destinationLat,
            destinationLng, lastCriticalSpeechTime, chillMode, pgMode, preRouteIdleTimerStartTime, lastIdleTalkTime,
            driverGender, lastSittingIdleLine, soundMode, rerouteFirstInstructionText, truckerLingoMode,
            rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, reports, REPORT_EXPIRATION_MILLIS,
            REPORT_ALERT_DISTANCE_METERS, alertedReportKeys, routePoints, routeProgressIndex, hasAnnouncedArrival,
            hasAnnouncedPreArrival, currentInstruction, closestDistanceToActiveStep, walkingMissedTurnSampleCount,
            rerouteMissedTurnDetectedAtMillis, destination, lastRerouteTime, rerouteRequestedAtMillis, rerouteOriginLat,
            rerouteOriginLng, rerouteAccuracyMeters, rerouteOffRouteDistanceMeters, rerouteHeadingDegrees,
            rerouteMissedTurnLat, rerouteMissedTurnLng, rerouteTrigger, rerouteTurnAroundIsLastResort,
            rerouteForwardCandidateCount, rerouteBackwardCandidateCount, offRouteSampleCount, lastSpokenStepIndex,
            lastPreTurnSpokenIndex, lastTurnNowSpokenIndex, lastPostTurnSpokenIndex, cameraFollowUser, routeCardExpanded,
            activeRouteIdleHasSpoken, longDistanceMode, lastIdleChatterLine, cameraPositionState, northUpMode
        )
    )
    // Runs on each new location value, with the camera and hasCenteredOnUser passed to
    // centerOnUser.
    LaunchedEffect(currentLocation.value) { centerOnUser(cameraPositionState, currentLocation, hasCenteredOnUser) }

    // Box draws its children in order, so the map lies at the bottom, each later panel above it,
    // and the settings sheet on top.
    Box(Modifier.fillMaxSize()) {
        // Map styling follows nightMode through mapPropertiesFor on each pass.
        GoogleMap(
            modifier = Modifier.fillMaxSize(),
            cameraPositionState = cameraPositionState,
            properties = mapPropertiesFor(nightMode.value)
        ) {
            // MapNavigationScreenContent returns a composable that is invoked at once with (). The
            // drawn line is emptied while WalkingReroutePolicy says a valid reroute is still being
            // searched for, though routePoints itself is passed as well.
            MapNavigationScreenContent(
                destination,
                if (WalkingReroutePolicy.shouldDrawActiveRoute(searchingForValidReroute.value)) routePoints.value else emptyList(),
                currentLocation, travelMode, isNavigating, nearbyPlaces, prefs,
                routePoints, routeProgressIndex, routeSteps, currentStepIndex, lastSpokenStepIndex,
                lastPreTurnSpokenIndex, lastTurnNowSpokenIndex, lastPostTurnSpokenIndex, currentInstruction, suggestions,
                routeEntryRequestInFlight, routeEntryStartedAtMs, routeEntryStatusMessage, showDirections, isRerouting,
                searchingForValidReroute, hasAnnouncedArrival, hasAnnouncedPreArrival, pendingRerouteFirstInstruction,
                rerouteAnnouncementCompleted, rerouteFirstInstructionText, rerouteTurnAroundIsLastResort,
                rerouteForwardCandidateCount, rerouteBackwardCandidateCount, lastTurnAroundSpeechTime,
                offRouteSampleCount, walkingMissedTurnSampleCount, closestDistanceToActiveStep, routeOriginLat,
                routeOriginLng, sittingIdleSinceTime, lastSittingIdleLat, lastSittingIdleLng, searchText,
                submittedRouteQuery, selectedSuggestionText, selectedSuggestionPlaceId, hasResolvedDestination,
                routeEntryStage, destinationLat, destinationLng, selectedNearbyPlace, cameraFollowUser,
                routeCardExpanded, routeEntryLastTrigger, rerouteTrigger, reports, appContext
            )()
        }

        Column(
            Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .padding(12.dp)
        ) {
            // SearchTextChangeHandler is built each pass with the text as it is now, along with
            // the states it updates.
            TextField(
                value = searchText.value,
                onValueChange = SearchTextChangeHandler(
                    searchText.value, submittedRouteQuery, routeEntryRequestInFlight, searchText, routeEntryStatusMessage,
                    routeEntryStage, currentInstruction, hasResolvedDestination, destinationLat, destinationLng,
                    selectedSuggestionText, selectedSuggestionPlaceId, selectedNearbyPlace, preRouteIdleTimerStartTime,
                    preRouteIdleHasSpoken, chillMode, pgMode, selectedDriverName, scope, suggestions,
                    placesAndroidPackage, placesAndroidCert, httpClient
                ),
                placeholder = { Text("Where to?") },
                trailingIcon = { VoiceSearchIconButton(voiceSearchLauncher, appContext) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(
                    onDone = MapNavigationImeDoneAction(destination, appContext, searchText, hasResolvedDestination, selectedSuggestionPlaceId, selectedSuggestionText, routeEntryRequestInFlight, prefs, routePoints, routeProgressIndex, routeSteps, currentStepIndex, lastSpokenStepIndex, lastPreTurnSpokenIndex, lastTurnNowSpokenIndex, lastPostTurnSpokenIndex, isNavigating, currentInstruction, suggestions, routeEntryStartedAtMs, routeEntryStatusMessage, showDirections, isRerouting, searchingForValidReroute, hasAnnouncedArrival, hasAnnouncedPreArrival, pendingRerouteFirstInstruction, rerouteAnnouncementCompleted, rerouteFirstInstructionText, rerouteTurnAroundIsLastResort, rerouteForwardCandidateCount, rerouteBackwardCandidateCount, lastTurnAroundSpeechTime, offRouteSampleCount, walkingMissedTurnSampleCount, closestDistanceToActiveStep, routeOriginLat, routeOriginLng, sittingIdleSinceTime, lastSittingIdleLat, lastSittingIdleLng, submittedRouteQuery, routeEntryStage, destinationLat, destinationLng, selectedNearbyPlace, cameraFollowUser, routeCardExpanded, navPanelExpanded, routeEntryLastTrigger, rerouteTrigger, focusManager, scope, placesAndroidPackage, placesAndroidCert, httpClient),
                    onSearch = MapNavigationImeSearchAction(destination, appContext, searchText, hasResolvedDestination, selectedSuggestionPlaceId, selectedSuggestionText, routeEntryRequestInFlight, prefs, routePoints, routeProgressIndex, routeSteps, currentStepIndex, lastSpokenStepIndex, lastPreTurnSpokenIndex, lastTurnNowSpokenIndex, lastPostTurnSpokenIndex, isNavigating, currentInstruction, suggestions, routeEntryStartedAtMs, routeEntryStatusMessage, showDirections, isRerouting, searchingForValidReroute, hasAnnouncedArrival, hasAnnouncedPreArrival, pendingRerouteFirstInstruction, rerouteAnnouncementCompleted, rerouteFirstInstructionText, rerouteTurnAroundIsLastResort, rerouteForwardCandidateCount, rerouteBackwardCandidateCount, lastTurnAroundSpeechTime, offRouteSampleCount, walkingMissedTurnSampleCount, closestDistanceToActiveStep, routeOriginLat, routeOriginLng, sittingIdleSinceTime, lastSittingIdleLat, lastSittingIdleLng, submittedRouteQuery, routeEntryStage, destinationLat, destinationLng, selectedNearbyPlace, cameraFollowUser, routeCardExpanded, navPanelExpanded, routeEntryLastTrigger, rerouteTrigger, focusManager, scope, placesAndroidPackage, placesAndroidCert, httpClient)
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("searchField")
            )
            // Shown under the field while set. The route fetch sets it on failure and clears it on
            // success.
            routeEntryStatusMessage.value?.let {
                Text(it, color = Color.White, modifier = Modifier.background(MapPanel).padding(8.dp).fillMaxWidth())
            }
            // Shown only while there are suggestions, and capped at 280 dp tall.
            if (suggestions.value.isNotEmpty()) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 280.dp)
                        .background(MapPanel),
                    content = MapNavigationScreenLazyListLambda(
                        suggestions, focusManager, scope, searchText, submittedRouteQuery, selectedSuggestionText,
                        selectedSuggestionPlaceId, routeEntryStartedAtMs, routeEntryRequestInFlight, routeEntryLastTrigger,
                        routeEntryStage, routeEntryStatusMessage, isNavigating, currentInstruction, appContext,
                        placesAndroidPackage, placesAndroidCert, httpClient, prefs, routePoints, routeProgressIndex,
                        routeSteps, currentStepIndex, lastSpokenStepIndex, lastPreTurnSpokenIndex, lastTurnNowSpokenIndex,
                        lastPostTurnSpokenIndex, showDirections, isRerouting, searchingForValidReroute, hasAnnouncedArrival,
                        hasAnnouncedPreArrival, pendingRerouteFirstInstruction, rerouteAnnouncementCompleted,
                        rerouteFirstInstructionText, rerouteTurnAroundIsLastResort, rerouteForwardCandidateCount,
                        rerouteBackwardCandidateCount, lastTurnAroundSpeechTime, offRouteSampleCount,
                        walkingMissedTurnSampleCount, closestDistanceToActiveStep, routeOriginLat, routeOriginLng,
                        sittingIdleSinceTime, lastSittingIdleLat, lastSittingIdleLng, hasResolvedDestination, destinationLat,
                        destinationLng, selectedNearbyPlace, cameraFollowUser, routeCardExpanded, navPanelExpanded,
                        rerouteTrigger
                    )
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.padding(top = 6.dp)) {
                // Each chip is selected when travelMode equals its enum value. Its handler also
                // receives the destination and the voice states.
                MapChip("Car", travelMode.value == TravelMode.CAR, SelectCarTravelMode(
                    destination, travelMode, northUpMode, offRouteSampleCount, lastRerouteTime, chillMode, pgMode,
                    selectedDriverName, soundMode, prefs, scope, pendingRerouteFirstInstruction, navigationAudioFocus,
                    currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer,
                    isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime,
                    rerouteFirstInstructionText, lastCriticalSpeechTime, truckerLingoMode, driverGender, isRerouting,
                    searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient,
                    rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis
                ))
                MapChip("Walk", travelMode.value == TravelMode.WALK, SelectWalkTravelMode(
                    destination, travelMode, northUpMode, offRouteSampleCount, lastRerouteTime, chillMode, pgMode,
                    selectedDriverName, soundMode, prefs, scope, pendingRerouteFirstInstruction, navigationAudioFocus,
                    currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer,
                    isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime,
                    rerouteFirstInstructionText, lastCriticalSpeechTime, truckerLingoMode, driverGender, isRerouting,
                    searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient,
                    rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis
                ))
                MapChip("Bike", travelMode.value == TravelMode.BICYCLE, SelectBicycleTravelMode(
                    destination, travelMode, northUpMode, offRouteSampleCount, lastRerouteTime, chillMode, pgMode,
                    selectedDriverName, soundMode, prefs, scope, pendingRerouteFirstInstruction, navigationAudioFocus,
                    currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer,
                    isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime,
                    rerouteFirstInstructionText, lastCriticalSpeechTime, truckerLingoMode, driverGender, isRerouting,
                    searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient,
                    rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis
                ))
            }
            // Clear for the active nearby category, then the categories the map knows.
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                modifier = Modifier.padding(top = 6.dp).horizontalScroll(rememberScrollState())
            ) {
                // Clear appears only while a nearby category is active.
                if (activeNearbyCategory.value != null) {
                    MapChip("Clear", false, ClearNearbyResultsLambda(nearbyPlaces, selectedNearbyPlace, activeNearbyCategory))
                }
                // A chip is selected by comparing labels, since the active category is kept as its
                // label. A tap sets the label before building the search lambda and calling it at
                // once, so the search sees the new category.
                NearbyCategory.entries.forEach { kind ->
                    MapChip("${kind.emoji} ${kind.label}", activeNearbyCategory.value == kind.label) {
                        activeNearbyCategory.value = kind.label
                        NearbyCategorySearchLambda(
                            activeNearbyCategory, appContext, cameraPositionState, scope, currentLocation, showSettingsSheet,
                            selectedNearbyPlace, currentInstruction, placesAndroidPackage, placesAndroidCert, httpClient,
                            nearbyPlaces, prefs, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus,
                            currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer,
                            isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime,
                            rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName,
                            truckerLingoMode, driverGender, isRerouting, searchingForValidReroute, hasRouteStartedMoving,
                            rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode
                        )()
                    }
                }
            }
        }

        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(
                Modifier.background(MapPanel, RoundedCornerShape(8.dp)).padding(horizontal = 12.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Speed shows as whole mph. The limit appears only once speedLimitMph is non-null,
                // in the same colour as selected chips.
                Text("${currentSpeedMph.value} mph", color = Color.White, fontWeight = FontWeight.Bold)
                speedLimitMph.value?.let { Text("Limit $it", color = Color(0xFFFFD54F)) }
            }
            if (showDirections.value && routeSteps.value.isNotEmpty()) {
                // factory builds the RecyclerView once. update runs on recomposition and reads
                // routeSteps.value, so the rows are replaced whenever the steps change.
                AndroidView(
                    factory = { viewContext ->
                        RecyclerView(viewContext).apply {
                            layoutManager = LinearLayoutManager(viewContext)
                            // The same ARGB values as MapPanel, given as an int because the
                            // Android view takes no Compose Color.
                            setBackgroundColor(android.graphics.Color.argb(0xE6, 0x10, 0x18, 0x20))
                            // Both taps look the row up with getOrNull, so a tap on an index with
                            // no step does nothing. The 360 tap opens StreetViewActivity at the
                            // step's end point, titled from 1.
                            adapter = StepsAdapter(
                                onSpeakTap = { i -> routeSteps.value.getOrNull(i)?.let { say(it.instruction, NavigationAudioPriority.TURN) } },
                                on360Tap = { i ->
                                    routeSteps.value.getOrNull(i)?.let { step ->
                                        appContext.startActivity(
                                            Intent(appContext, StreetViewActivity::class.java)
                                                .putExtra("title", "Step ${i + 1}")
                                                .putExtra("instruction", step.instruction)
                                                .putExtra("lat", step.endLat)
                                                .putExtra("lng", step.endLng)
                                        )
                                    }
                                }
                            )
                        }
                    },
                    update = { list ->
                        (list.adapter as StepsAdapter).setRows(
                            routeSteps.value.map { StepsAdapter.Row(it.instruction, LatLng(it.endLat, it.endLng)) }
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 220.dp)
                        .testTag("directionsList")
                )
            }
            // The guidance panel shows whenever a route is loaded, whether or not the directions
            // list is open.
            if (routeSteps.value.isNotEmpty()) {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(MapPanel, RoundedCornerShape(12.dp))
                        .padding(12.dp)
                ) {
                    // guidanceForUi picks the text from the reroute search state, the current
                    // instruction and the next step's instruction, which is null past the last
                    // step.
                    val guidance = WalkingReroutePolicy.guidanceForUi(
                        searchingForValidReroute.value,
                        currentInstruction.value,
                        routeSteps.value.getOrNull(currentStepIndex.value + 1)?.instruction
                    )
                    Text(guidance.currentInstruction, color = Color.White, fontWeight = FontWeight.SemiBold, modifier = Modifier.testTag("routeInstruction"))
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Toggles the directions list above.
                        Button(onClick = { showDirections.value = !showDirections.value }) {
                            Text(if (showDirections.value) "Hide directions" else "Directions")
                        }
                        // Stop's handler receives every route, reroute, route-entry and
                        // idle-anchor state, and the preferences.
                        Button(
                            onClick = ResetNavigationAction(
                                prefs, routePoints, routeProgressIndex, routeSteps, currentStepIndex, lastSpokenStepIndex,
                                lastPreTurnSpokenIndex, lastTurnNowSpokenIndex, lastPostTurnSpokenIndex, isNavigating,
                                currentInstruction, suggestions, routeEntryRequestInFlight, routeEntryStartedAtMs,
                                routeEntryStatusMessage, showDirections, isRerouting, searchingForValidReroute,
                                hasAnnouncedArrival, hasAnnouncedPreArrival, pendingRerouteFirstInstruction,
                                rerouteAnnouncementCompleted, rerouteFirstInstructionText, rerouteTurnAroundIsLastResort,
                                rerouteForwardCandidateCount, rerouteBackwardCandidateCount, lastTurnAroundSpeechTime,
                                offRouteSampleCount, walkingMissedTurnSampleCount, closestDistanceToActiveStep,
                                routeOriginLat, routeOriginLng, sittingIdleSinceTime, lastSittingIdleLat, lastSittingIdleLng,
                                searchText, submittedRouteQuery, selectedSuggestionText, selectedSuggestionPlaceId,
                                hasResolvedDestination, routeEntryStage, destinationLat, destinationLng, selectedNearbyPlace
                            )
                        ) {
                            Text("Stop")
                        }
                        // Return's handler gets the route origin recorded when a route loads, the
                        // route-fetch and reroute states, and the voice states.
                        Button(onClick = ReturnToStart(
                            routeOriginLat, routeOriginLng, hasAnnouncedArrival, hasAnnouncedPreArrival, routePoints,
                            routeProgressIndex, routeSteps, currentStepIndex, lastSpokenStepIndex, lastPreTurnSpokenIndex,
                            lastTurnNowSpokenIndex, lastPostTurnSpokenIndex, closestDistanceToActiveStep, isRerouting,
                            searchingForValidReroute, pendingRerouteFirstInstruction, rerouteAnnouncementCompleted,
                            rerouteFirstInstructionText, destinationLat, destinationLng, hasResolvedDestination, searchText,
                            submittedRouteQuery, prefs, cameraFollowUser, routeCardExpanded, routeEntryStartedAtMs,
                            routeEntryRequestInFlight, routeEntryLastTrigger, routeEntryStage, routeEntryStatusMessage,
                            isNavigating, currentInstruction, rerouteTrigger, scope, soundMode, navigationAudioFocus,
                            currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer,
                            isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime,
                            lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName, truckerLingoMode, driverGender,
                            hasRouteStartedMoving, appContext, httpClient, rerouteRouteReplacedAtMillis, travelMode
                        )) {
                            Text("Return")
                        }
                    }
                }
            }
        }

        Column(
            Modifier
                .align(Alignment.CenterStart)
                .padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            MapChip("Center", false) {
                // Does nothing before the first location arrives.
                val user = currentLocation.value ?: return@MapChip
                cameraFollowUser.value = true
                // Follow mode is turned back on first, then the camera animates inside a
                // coroutine, since the click handler cannot suspend.
                scope.launch { animateCameraToUserLocation(cameraPositionState, user, northUpMode, currentBearing) }
            }
            // The label shows the current mode: N-up while northUpMode is true, else Heading.
            MapChip(if (northUpMode.value) "N-up" else "Heading", northUpMode.value, ResetMapNorthUp(scope, appContext, northUpMode, cameraFollowUser, cameraPositionState, currentLocation))
            // The handler gets the reports and their expiry along with the menu flag.
            MapChip("Report", showReportMenu.value, CleanupAndShowReportMenu(reports, REPORT_EXPIRATION_MILLIS, showReportMenu))
        }
        // The report menu floats in the centre while showReportMenu is true.
        if (showReportMenu.value) {
            Column(
                Modifier
                    .align(Alignment.Center)
                    .background(MapPanel, RoundedCornerShape(12.dp))
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Text("Report", color = Color.White, fontWeight = FontWeight.Bold)
                // FALLBACK_LETTER is left out. Each other symbol's name becomes its label by
                // lowercasing, turning underscores into spaces and capitalising the first letter,
                // so a name such as ABC_DEF reads "Abc def".
                ReportSymbol.entries.filter { it != ReportSymbol.FALLBACK_LETTER }.forEach { symbol ->
                    val type = symbol.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }
                    MapChip(type, false) {
                        // Stored at the current location as a MapReport with that label. With no
                        // location nothing is added, and the menu closes either way.
                        currentLocation.value?.let { reports.value = reports.value + MapReport(type, it.latitude, it.longitude) }
                        showReportMenu.value = false
                    }
                }
                // Cancel only closes the menu.
                MapChip("Cancel", false) { showReportMenu.value = false }
            }
        }

        // The cog's open handler receives the pre-route idle timer and flag along with every
        // setting state.
        SettingsCog(
            SettingsOpenHandler(
                preRouteIdleTimerStartTime, preRouteIdleHasSpoken, chillMode, pgMode, selectedDriverName, prefs,
                driverGender, soundMode, longDistanceMode, idleChatMode, truckerLingoMode, nightMode, showSettingsSheet
            )
        )
        // Composed on every pass, with showSettingsSheet among its states. It is last in the Box,
        // so it draws above everything.
        MapSettingsSheet(
            prefs, appContext, scope, httpClient, navigationAudioFocus, showSettingsSheet, settingsTitleTapCount,
            showSpeechTestLabButton, showSpeechTestLab, selectedDriverName, driverGender, soundMode, pgMode,
            chillMode, longDistanceMode, idleChatMode, truckerLingoMode, nightMode, preRouteIdleTimerStartTime,
            preRouteIdleHasSpoken, pendingRerouteFirstInstruction, currentSpeechPriority, speechPlaybackSessionId,
            speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority,
            lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, isRerouting,
            searchingForValidReroute, hasRouteStartedMoving, rerouteAnnouncementCompleted,
            rerouteRouteReplacedAtMillis, travelMode, speechTestMode, speechTestCharacter, speechTestGender,
            speechTestPlaybackSessionId, speechTestPlayAllJob, speechTestPlayAllRunning, speechTestAllIndex,
            speechTestPlayAllStatus
        )
    }
}

/** A small pill control of the map: [selected] ones stand out. */
@Composable
private fun MapChip(label: String, selected: Boolean, onClick: () -> Unit) {
    // Modifier order matters here: background and clickable come before padding, so both the
    // coloured pill and the touch area include the padding.
    Text(
        label,
        color = if (selected) Color.Black else Color.White,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier
            .background(if (selected) Color(0xFFFFD54F) else MapPanel, RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp)
    )
}
