/*
 * Runs an endless polling loop that passes the latest known location and many shared Compose state
 * holders to maybeSittingIdleTalk, which decides whether to speak. The holders are passed as
 * MutableState references, so whatever that function reads or writes, such as timers, last
 * positions and playback state, is the same state the screen and other coroutines see. Each tick
 * checks the location first, then makes the call, then sleeps, so the first check happens as soon
 * as the loop starts. The loop ends only when the coroutine running it is cancelled.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaPlayer

import androidx.compose.runtime.MutableState

import com.google.android.gms.maps.model.LatLng
import com.dorranor.gps.data.model.RouteStep
import com.dorranor.gps.voice.NavigationAudioFocusController

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

import okhttp3.OkHttpClient

/**
 * Never returns normally, so it must be launched in its own coroutine rather than awaited inline,
 * and the caller's job decides its lifetime. The scope parameter is only forwarded, so cancelling
 * this loop does not by itself cancel work the callee starts in that scope, unless that scope is
 * the loop's own.
 */
internal suspend fun sittingIdleTalkLoop(
    currentLocation: MutableState<LatLng?>,
    prefs: SharedPreferences,
    idleChatMode: MutableState<Boolean>,
    sittingIdleSinceTime: MutableState<Long>,
    lastSittingIdleLat: MutableState<Double?>,
    lastSittingIdleLng: MutableState<Double?>,
    currentSpeedMph: MutableState<Int>,
    lastSittingIdleSpeechTime: MutableState<Long>,
    selectedDriverName: MutableState<String>,
    isNavigating: MutableState<Boolean>,
    hasRouteStartedMoving: MutableState<Boolean>,
    showSpeechTestLab: MutableState<Boolean>,
    showSettingsSheet: MutableState<Boolean>,
    suggestions: MutableState<List<AddressSuggestion>>,
    isRerouting: MutableState<Boolean>,
    searchingForValidReroute: MutableState<Boolean>,
    pendingRerouteFirstInstruction: MutableState<Boolean>,
    isVoicePlaying: MutableState<Boolean>,
    pendingSpeech: MutableState<String?>,
    currentStepIndex: MutableState<Int>,
    routeSteps: MutableState<List<RouteStep>>,
    destinationLat: MutableState<Double?>,
    destinationLng: MutableState<Double?>,
    lastCriticalSpeechTime: MutableState<Long>,
    chillMode: MutableState<Boolean>,
    pgMode: MutableState<String>,
    preRouteIdleTimerStartTime: MutableState<Long>,
    lastIdleTalkTime: MutableState<Long>,
    travelMode: MutableState<TravelMode>,
    driverGender: MutableState<String>,
    lastSittingIdleLine: MutableState<String?>,
    scope: CoroutineScope,
    soundMode: MutableState<String>,
    navigationAudioFocus: com.dorranor.gps.voice.NavigationAudioFocusController,
    currentSpeechPriority: MutableState<NavigationAudioPriority>,
    speechPlaybackSessionId: MutableState<Long>,
    speechPlaybackJob: MutableState<Job?>,
    currentMediaPlayer: MutableState<MediaPlayer?>,
    pendingSpeechPriority: MutableState<NavigationAudioPriority?>,
    lastVoiceText: MutableState<String>,
    lastVoiceTime: MutableState<Long>,
    rerouteFirstInstructionText: MutableState<String>,
    truckerLingoMode: MutableState<Boolean>,
    appContext: Context,
    httpClient: OkHttpClient,
    rerouteAnnouncementCompleted: MutableState<Boolean>,
    rerouteRouteReplacedAtMillis: MutableState<Long>,
) {
    // Re-checks the idle-talk conditions every five seconds once a location is known.
    while (true) {
        // The location is read once per tick into loc, so the callee works with one non-null
        // snapshot even if currentLocation changes in the meantime. While there is no fix the call
        // is skipped, but the loop still sleeps and tries again. Every other argument is passed as
        // a holder, not a value, so the callee sees each holder's contents at the moment it reads
        // them.
        currentLocation.value?.let { loc ->
            maybeSittingIdleTalk(
                prefs = prefs,
                idleChatMode = idleChatMode,
                sittingIdleSinceTime = sittingIdleSinceTime,
                lastSittingIdleLat = lastSittingIdleLat,
                lastSittingIdleLng = lastSittingIdleLng,
                currentSpeedMph = currentSpeedMph,
                lastSittingIdleSpeechTime = lastSittingIdleSpeechTime,
                selectedDriverName = selectedDriverName,
                isNavigating = isNavigating,
                hasRouteStartedMoving = hasRouteStartedMoving,
                showSpeechTestLab = showSpeechTestLab,
                showSettingsSheet = showSettingsSheet,
                suggestions = suggestions,
                isRerouting = isRerouting,
                searchingForValidReroute = searchingForValidReroute,
                pendingRerouteFirstInstruction = pendingRerouteFirstInstruction,
                isVoicePlaying = isVoicePlaying,
                pendingSpeech = pendingSpeech,
                currentStepIndex = currentStepIndex,
                routeSteps = routeSteps,
                destinationLat = destinationLat,
                destinationLng = destinationLng,
                lastCriticalSpeechTime = lastCriticalSpeechTime,
                chillMode = chillMode,
                pgMode = pgMode,
                preRouteIdleTimerStartTime = preRouteIdleTimerStartTime,
                lastIdleTalkTime = lastIdleTalkTime,
                travelMode = travelMode,
                driverGender = driverGender,
                lastSittingIdleLine = lastSittingIdleLine,
                scope = scope,
                soundMode = soundMode,
                navigationAudioFocus = navigationAudioFocus,
                currentSpeechPriority = currentSpeechPriority,
                speechPlaybackSessionId = speechPlaybackSessionId,
                speechPlaybackJob = speechPlaybackJob,
                currentMediaPlayer = currentMediaPlayer,
                pendingSpeechPriority = pendingSpeechPriority,
                lastVoiceText = lastVoiceText,
                lastVoiceTime = lastVoiceTime,
                rerouteFirstInstructionText = rerouteFirstInstructionText,
                truckerLingoMode = truckerLingoMode,
                appContext = appContext,
                httpClient = httpClient,
                rerouteAnnouncementCompleted = rerouteAnnouncementCompleted,
                rerouteRouteReplacedAtMillis = rerouteRouteReplacedAtMillis,
                loc = loc
            )
        }
        // The pause starts only after the call returns, so the time between checks is five seconds
        // plus the call's own run time: a call taking 200 ms gives checks at 0, 5.2 s and 10.4 s.
        // delay is cancellable, so cancelling the coroutine stops the loop here at the latest.
        delay(5_000L)
    }
}
