/*
 * Builds the map screen's speech, idle-chatter and route states as separate Compose states, plus a
 * shared prefs file. It forwards them to the top-level speak, maybePreRouteIdleTalk and
 * maybeSittingIdleTalk functions. Those functions read and write the states they are given, so a
 * test calls a wrapper and then inspects fields such as isVoicePlaying, pendingSpeech or
 * lastSittingIdleLine. Coroutines go to a Dispatchers.Main scope, which under Robolectric runs
 * only when a test idles the main looper. The initial values here are the baseline every test
 * assumes.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.dorranor.gps.data.model.RouteStep
import com.dorranor.gps.voice.NavigationAudioFocusController
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import okhttp3.OkHttpClient

/** The map screen's speech and idle states, as MapNavigationScreen creates them, for calling its speech functions. */
internal class SpeechFixture {
    val appContext: Context = ApplicationProvider.getApplicationContext()
    /**
     * This is the same preference file the tests read back, so values the speech functions save
     * can be checked directly.
     */
    val prefs = appContext.getSharedPreferences("dorranor_settings", Context.MODE_PRIVATE)
    /**
     * Playback coroutines launched on this scope run only when a test idles the main looper, which
     * is what the settle loops do.
     */
    val scope = CoroutineScope(Dispatchers.Main)
    val httpClient = OkHttpClient()
    val focus = NavigationAudioFocusController(appContext)
    /**
     * Tests change from these defaults: sound on, chill off, pgMode "raw", driver "Granny", gender
     * "female" and CAR travel. For example, soundOffSaysNothing flips only soundMode.
     */
    val soundMode = mutableStateOf("on")
    val pendingRerouteFirstInstruction = mutableStateOf(false)
    /**
     * Starts at PERSONALITY. After a TURN line interrupts chatter, the speech tests expect it to
     * read TURN.
     */
    val currentSpeechPriority = mutableStateOf(NavigationAudioPriority.PERSONALITY)
    val speechPlaybackSessionId = mutableStateOf(0L)
    val speechPlaybackJob = mutableStateOf<Job?>(null)
    val currentMediaPlayer = mutableStateOf<MediaPlayer?>(null)
    val isVoicePlaying = mutableStateOf(false)
    /**
     * Holds one queued line with its priority. SpeechRulesTest expects an equal-priority line to
     * wait here and a lower-priority one not to replace it.
     */
    val pendingSpeech = mutableStateOf<String?>(null)
    val pendingSpeechPriority = mutableStateOf<NavigationAudioPriority?>(null)
    val lastVoiceText = mutableStateOf("")
    val lastVoiceTime = mutableStateOf(0L)
    val rerouteFirstInstructionText = mutableStateOf("")
    val lastCriticalSpeechTime = mutableStateOf(0L)
    val chillMode = mutableStateOf(false)
    val pgMode = mutableStateOf("raw")
    val selectedDriverName = mutableStateOf("Granny")
    val truckerLingoMode = mutableStateOf(false)
    val driverGender = mutableStateOf("female")
    val isRerouting = mutableStateOf(false)
    val searchingForValidReroute = mutableStateOf(false)
    val hasRouteStartedMoving = mutableStateOf(false)
    val rerouteAnnouncementCompleted = mutableStateOf(false)
    val rerouteRouteReplacedAtMillis = mutableStateOf(0L)
    val travelMode = mutableStateOf(TravelMode.CAR)

    /**
     * The start time for pre-route chatter. SpeechRulesTest resets it in setup, after moving the
     * clock.
     */
    val preRouteIdleTimerStartTime = PreRouteIdleTimerStartTimeState()
    val preRouteIdleHasSpoken = mutableStateOf(false)
    val isNavigating = mutableStateOf(false)
    val routeSteps = mutableStateOf<List<RouteStep>>(emptyList())
    /**
     * Idle chatter is allowed by default, so idle tests need only switch it off to check that
     * gate.
     */
    val idleChatMode = mutableStateOf(true)
    val showSpeechTestLab = mutableStateOf(false)
    val showSettingsSheet = mutableStateOf(false)
    val suggestions = mutableStateOf<List<AddressSuggestion>>(emptyList())
    val lastIdleChatterLine = mutableStateOf<String?>(null)
    /**
     * Zero times and null coordinates are the unset starting values for tracking how long the
     * driver has been sitting still.
     */
    val sittingIdleSinceTime = mutableStateOf(0L)
    val currentLocation = mutableStateOf<LatLng?>(null)
    val lastSittingIdleLat = mutableStateOf<Double?>(null)
    val lastSittingIdleLng = mutableStateOf<Double?>(null)
    val currentSpeedMph = mutableStateOf(0)
    val lastSittingIdleSpeechTime = mutableStateOf(0L)
    val currentStepIndex = mutableStateOf(0)
    val destinationLat = mutableStateOf<Double?>(null)
    val destinationLng = mutableStateOf<Double?>(null)
    val lastIdleTalkTime = mutableStateOf(0L)
    val lastSittingIdleLine = mutableStateOf<String?>(null)

    /**
     * This two-argument member calls the top-level speak overload, because only that function
     * matches the full argument list. The arguments follow the top-level signature's order, and
     * many share a type, so a swap can compile without error.
     */
    fun speak(text: String, priority: NavigationAudioPriority) = speak(
        prefs, scope, soundMode, pendingRerouteFirstInstruction, focus, currentSpeechPriority, speechPlaybackSessionId,
        speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText,
        lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName,
        truckerLingoMode, driverGender, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext,
        httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode, text, priority
    )

    /**
     * Hands over the gate states the pre-route test toggles, such as showSettingsSheet,
     * showSpeechTestLab, suggestions and idleChatMode, together with every playback state.
     */
    fun preRouteIdle() = maybePreRouteIdleTalk(
        prefs, chillMode, pgMode, preRouteIdleTimerStartTime, preRouteIdleHasSpoken, soundMode, isNavigating,
        hasRouteStartedMoving, routeSteps, idleChatMode, showSpeechTestLab, showSettingsSheet, suggestions,
        isVoicePlaying, pendingSpeech, selectedDriverName, driverGender, lastIdleChatterLine, sittingIdleSinceTime,
        currentLocation, lastSittingIdleLat, lastSittingIdleLng, scope, pendingRerouteFirstInstruction, focus,
        currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, pendingSpeechPriority,
        lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, truckerLingoMode,
        isRerouting, searchingForValidReroute, appContext, httpClient, rerouteAnnouncementCompleted,
        rerouteRouteReplacedAtMillis, travelMode
    )

    /**
     * loc is the position for this call only, while the stillness and last-position states persist
     * between calls. Tests therefore call this repeatedly at one point while moving the clock.
     */
    fun sittingIdle(loc: LatLng) = maybeSittingIdleTalk(
        prefs, idleChatMode, sittingIdleSinceTime, lastSittingIdleLat, lastSittingIdleLng, currentSpeedMph,
        lastSittingIdleSpeechTime, selectedDriverName, isNavigating, hasRouteStartedMoving, showSpeechTestLab,
        showSettingsSheet, suggestions, isRerouting, searchingForValidReroute, pendingRerouteFirstInstruction,
        isVoicePlaying, pendingSpeech, currentStepIndex, routeSteps, destinationLat, destinationLng,
        lastCriticalSpeechTime, chillMode, pgMode, preRouteIdleTimerStartTime, lastIdleTalkTime, travelMode,
        driverGender, lastSittingIdleLine, scope, soundMode, focus, currentSpeechPriority, speechPlaybackSessionId,
        speechPlaybackJob, currentMediaPlayer, pendingSpeechPriority, lastVoiceText, lastVoiceTime,
        rerouteFirstInstructionText, truckerLingoMode, appContext, httpClient, rerouteAnnouncementCompleted,
        rerouteRouteReplacedAtMillis, loc
    )
}
