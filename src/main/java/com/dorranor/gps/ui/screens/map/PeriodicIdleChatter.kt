/*
 * Drives idle chatter by polling. This suspend function loops forever, calling
 * `maybePreRouteIdleTalk` with all the state it was handed and then sleeping five seconds. That
 * state covers preferences, UI flags, location, speech playback, audio focus, reroute flags,
 * context and the HTTP client. It keeps nothing of its own, so each decision about speaking is
 * made by `maybePreRouteIdleTalk` from whatever the caller's `MutableState` holders contain at
 * that tick. The loop ends only when its coroutine is cancelled, which `delay` detects by
 * throwing.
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
 * Every parameter is passed straight through by name and never read here. A new parameter must be
 * added both to this signature and to the call below. Because holders are shared by reference,
 * writes made during a tick are visible to every other user of the same instances.
 */
internal suspend fun periodicIdleChatter(
    prefs: SharedPreferences,
    chillMode: MutableState<Boolean>,
    pgMode: MutableState<String>,
    preRouteIdleTimerStartTime: MutableState<Long>,
    preRouteIdleHasSpoken: MutableState<Boolean>,
    soundMode: MutableState<String>,
    isNavigating: MutableState<Boolean>,
    hasRouteStartedMoving: MutableState<Boolean>,
    routeSteps: MutableState<List<RouteStep>>,
    idleChatMode: MutableState<Boolean>,
    showSpeechTestLab: MutableState<Boolean>,
    showSettingsSheet: MutableState<Boolean>,
    suggestions: MutableState<List<AddressSuggestion>>,
    isVoicePlaying: MutableState<Boolean>,
    pendingSpeech: MutableState<String?>,
    selectedDriverName: MutableState<String>,
    driverGender: MutableState<String>,
    lastIdleChatterLine: MutableState<String?>,
    sittingIdleSinceTime: MutableState<Long>,
    currentLocation: MutableState<LatLng?>,
    lastSittingIdleLat: MutableState<Double?>,
    lastSittingIdleLng: MutableState<Double?>,
    scope: CoroutineScope,
    pendingRerouteFirstInstruction: MutableState<Boolean>,
    navigationAudioFocus: NavigationAudioFocusController,
    currentSpeechPriority: MutableState<NavigationAudioPriority>,
    speechPlaybackSessionId: MutableState<Long>,
    speechPlaybackJob: MutableState<Job?>,
    currentMediaPlayer: MutableState<MediaPlayer?>,
    pendingSpeechPriority: MutableState<NavigationAudioPriority?>,
    lastVoiceText: MutableState<String>,
    lastVoiceTime: MutableState<Long>,
    rerouteFirstInstructionText: MutableState<String>,
    lastCriticalSpeechTime: MutableState<Long>,
    truckerLingoMode: MutableState<Boolean>,
    isRerouting: MutableState<Boolean>,
    searchingForValidReroute: MutableState<Boolean>,
    appContext: Context,
    httpClient: OkHttpClient,
    rerouteAnnouncementCompleted: MutableState<Boolean>,
    rerouteRouteReplacedAtMillis: MutableState<Long>,
    travelMode: MutableState<TravelMode>
) {
    // There is no exit condition. An exception from `maybePreRouteIdleTalk` is not caught here, so
    // it escapes and stops the loop.
    while (true) {
        // The call runs before the first delay, so the first check happens as soon as the
        // coroutine starts rather than five seconds later.
        maybePreRouteIdleTalk(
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
        // The five seconds are counted from the end of each call, so the period is five seconds
        // plus call time; for example, a call taking 3 s gives an 8 s spacing. Any condition
        // checked inside is therefore seen at most once per period.
        delay(5_000)
    }
}
