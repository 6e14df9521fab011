package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.media.MediaPlayer
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.dorranor.gps.data.model.RouteStep
import com.dorranor.gps.voice.NavigationAudioFocusController
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import kotlinx.coroutines.Job
import okhttp3.OkHttpClient

/**
 * The map screen: the map with its camera, and the screen's states and effects that the pieces in
 * this package hold. [context] is the activity, which the pieces use to start activities.
 */
@Composable
fun MapNavigationScreen(context: Context, onBack: () -> Unit) {
    val appContext = context
    val prefs = remember { appContext.getSharedPreferences("dorranor_settings", Context.MODE_PRIVATE) }
    val scope = rememberCoroutineScope()
    val httpClient = remember { OkHttpClient() }
    val navigationAudioFocus = remember { NavigationAudioFocusController(appContext) }
    val cameraPositionState = remember(InitialCameraPositionFactory())

    // Settings, as saved
    val selectedDriverName = remember(SelectedDriverNameInitializer(prefs))
    val driverGender = remember(DriverGenderInitializer(prefs))
    val soundMode = remember(SoundModeInitializer(prefs))
    val pgMode = remember { PgModeState(prefs) }
    val chillMode = remember(ChillModeInitializer(prefs))
    val idleChatMode = remember(IdleChatMode(prefs))
    val truckerLingoMode = remember { mutableStateOf(prefs.getBoolean("trucker_lingo_mode", false)) }
    val showSettingsSheet = remember(ShowSettingsSheetInitializer)
    val showSpeechTestLab = remember(ShowSpeechTestLabInitializer)

    // Route, location and reroute
    val travelMode = remember { mutableStateOf(TravelMode.CAR) }
    val currentLocation = remember { mutableStateOf<LatLng?>(null) }
    val currentSpeedMph = remember(CurrentSpeedMphInitializer)
    val isNavigating = remember(IsNavigating)
    val hasRouteStartedMoving = remember(HasRouteStartedMoving)
    val routeSteps = remember { mutableStateOf<List<RouteStep>>(emptyList()) }
    val currentStepIndex = remember(CurrentStepIndexInitializer)
    val suggestions = remember { mutableStateOf<List<AddressSuggestion>>(emptyList()) }
    val destinationLat = remember(DestinationLatInitializer(false, prefs))
    val destinationLng = remember(DestinationLngInitializer(false, prefs))
    val isRerouting = remember(IsRerouting)
    val searchingForValidReroute = remember(SearchingForValidRerouteInitializer)
    val pendingRerouteFirstInstruction = remember(PendingRerouteFirstInstructionState)
    val rerouteFirstInstructionText = remember(RerouteFirstInstructionTextState)
    val rerouteAnnouncementCompleted = remember(RerouteAnnouncementCompletedState)
    val rerouteRouteReplacedAtMillis = remember(RerouteRouteReplacedAtMillisState)

    // The voice
    val isVoicePlaying = remember { mutableStateOf(false) }
    val pendingSpeech = remember { mutableStateOf<String?>(null) }
    val pendingSpeechPriority = remember { mutableStateOf<NavigationAudioPriority?>(null) }
    val currentSpeechPriority = remember { mutableStateOf(NavigationAudioPriority.PERSONALITY) }
    val speechPlaybackSessionId = remember(SpeechPlaybackSessionIdInitializer)
    val speechPlaybackJob = remember { mutableStateOf<Job?>(null) }
    val currentMediaPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    val lastVoiceText = remember { mutableStateOf("") }
    val lastVoiceTime = remember { mutableStateOf(0L) }
    val lastCriticalSpeechTime = remember(LastCriticalSpeechTime)

    // Idle chatter
    val preRouteIdleTimerStartTime = remember(PreRouteIdleTimerStartTimeState)
    val preRouteIdleHasSpoken = remember(PreRouteIdleHasSpokenState)
    val lastIdleChatterLine = remember { mutableStateOf<String?>(null) }
    val lastIdleTalkTime = remember(LastIdleTalkTime)
    val sittingIdleSinceTime = remember(SittingIdleSinceTimeInitializer)
    val lastSittingIdleLat = remember(LastSittingIdleLat)
    val lastSittingIdleLng = remember(LastSittingIdleLng)
    val lastSittingIdleSpeechTime = remember(LastSittingIdleSpeechTime)
    val lastSittingIdleLine = remember { mutableStateOf<String?>(null) }

    LaunchedEffect(Unit) {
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
    DisposableEffect(Unit) {
        StopVoiceOnDispose(
            navigationAudioFocus = navigationAudioFocus,
            currentSpeechPriority = currentSpeechPriority,
            speechPlaybackSessionId = speechPlaybackSessionId,
            speechPlaybackJob = speechPlaybackJob,
            currentMediaPlayer = currentMediaPlayer,
            isVoicePlaying = isVoicePlaying,
            pendingSpeech = pendingSpeech,
            pendingSpeechPriority = pendingSpeechPriority,
            lastVoiceText = lastVoiceText,
            lastVoiceTime = lastVoiceTime,
        )
    }

    BackHandler(onBack = onBack)

    Box(Modifier.fillMaxSize()) {
        GoogleMap(
            modifier = Modifier.fillMaxSize(),
            cameraPositionState = cameraPositionState
        )
    }
}

/** A camera position whose values are always valid: zoom 2..21, tilt 0..90, bearing 0..360. */
internal fun safeCameraPosition(target: LatLng, zoom: Float, bearing: Float, tilt: Float): CameraPosition =
    CameraPosition(
        target,
        if (zoom.isNaN()) 14f else zoom.coerceIn(2f, 21f),
        if (tilt.isNaN()) 0f else tilt.coerceIn(0f, 90f),
        if (bearing.isNaN() || bearing.isInfinite()) 0f else ((bearing % 360f) + 360f) % 360f
    )
