/*
 * Plays one long-distance chatter line on demand for the speech test. The class is itself a
 * no-argument function, so an instance can be passed wherever a () -> Unit callback is expected.
 * Each call picks the line, logs it, pushes the test selections through applySpeechTestSettings,
 * stops any speech-lab playback, and then hands the line to speak. Apart from testPgMode, which is
 * fixed when the instance is built, every input is a MutableState read at call time, so each call
 * uses the latest selections.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.util.Log

import androidx.compose.runtime.MutableState

import com.dorranor.gps.voice.NavigationAudioFocusController

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

import okhttp3.OkHttpClient

/**
 * Speech test: speaks a long-distance line for the selected test character, mode and gender.
 */
internal class MapNavigationScreenSpeechTestLongDistanceAction(
    private val testPgMode: String,
    private val speechTestCharacter: MutableState<String>,
    private val speechTestGender: MutableState<String>,
    private val prefs: SharedPreferences,
    private val selectedDriverName: MutableState<String>,
    private val driverGender: MutableState<String>,
    private val speechTestMode: MutableState<String>,
    private val chillMode: MutableState<Boolean>,
    private val pgMode: MutableState<String>,
    private val soundMode: MutableState<String>,
    private val pendingRerouteFirstInstruction: MutableState<Boolean>,
    private val lastVoiceText: MutableState<String>,
    private val lastVoiceTime: MutableState<Long>,
    private val speechTestPlaybackSessionId: MutableState<Long>,
    private val speechTestPlayAllJob: MutableState<Job?>,
    private val speechTestPlayAllRunning: MutableState<Boolean>,
    private val speechTestAllIndex: MutableState<Int>,
    private val speechTestPlayAllStatus: MutableState<String>,
    private val navigationAudioFocus: NavigationAudioFocusController,
    private val currentSpeechPriority: MutableState<NavigationAudioPriority>,
    private val speechPlaybackSessionId: MutableState<Long>,
    private val speechPlaybackJob: MutableState<Job?>,
    private val currentMediaPlayer: MutableState<MediaPlayer?>,
    private val isVoicePlaying: MutableState<Boolean>,
    private val pendingSpeech: MutableState<String?>,
    private val pendingSpeechPriority: MutableState<NavigationAudioPriority?>,
    private val scope: CoroutineScope,
    private val rerouteFirstInstructionText: MutableState<String>,
    private val lastCriticalSpeechTime: MutableState<Long>,
    private val truckerLingoMode: MutableState<Boolean>,
    private val isRerouting: MutableState<Boolean>,
    private val searchingForValidReroute: MutableState<Boolean>,
    private val hasRouteStartedMoving: MutableState<Boolean>,
    private val appContext: Context,
    private val httpClient: OkHttpClient,
    private val rerouteAnnouncementCompleted: MutableState<Boolean>,
    private val rerouteRouteReplacedAtMillis: MutableState<Long>,
    private val travelMode: MutableState<TravelMode>
) : () -> Unit {
    // The four steps run strictly in order and nothing is returned. Any outcome of playback shows
    // up only in the shared MutableState holders that speak receives.
    override fun invoke() {
        // The line comes from the test character and test gender plus the fixed testPgMode, not
        // from the driver settings. Because of that, it does not depend on what
        // applySpeechTestSettings writes next.
        val phrase = NavigationPhrasePool.getLongDistanceLine(speechTestCharacter.value, testPgMode, speechTestGender.value)
        // The CHATTER_TRIGGER tag with a TEST_LONG_DISTANCE label lets test-triggered lines be
        // picked out in logcat. The phrase is wrapped in quotes so that leading or trailing spaces
        // stay visible.
        Log.i("CHATTER_TRIGGER", "TEST_LONG_DISTANCE: char=${speechTestCharacter.value} mode=$testPgMode phrase=\"$phrase\"")
        // This call takes the test character, gender and mode states alongside the live driver
        // name, gender, chill, pg and sound states and the last-voice text and time. It runs
        // before speak so that those holders already hold their new values when speak reads them.
        applySpeechTestSettings(
            prefs, speechTestCharacter, selectedDriverName, speechTestGender,
            driverGender, speechTestMode, chillMode, pgMode, soundMode,
            pendingRerouteFirstInstruction, lastVoiceText, lastVoiceTime
        )
        // This call receives the same session id, playback job, media player and pending-speech
        // holders that speak uses. It is placed before speak so that the stop acts on earlier
        // playback and not on the line queued next.
        stopSpeechLabPlayback(
            speechTestPlaybackSessionId,
            speechTestPlayAllJob,
            speechTestPlayAllRunning,
            speechTestAllIndex,
            speechTestPlayAllStatus,
            navigationAudioFocus,
            currentSpeechPriority,
            speechPlaybackSessionId,
            speechPlaybackJob,
            currentMediaPlayer,
            isVoicePlaying,
            pendingSpeech,
            pendingSpeechPriority,
            lastVoiceText,
            lastVoiceTime
        )
        // The phrase is queued at NavigationAudioPriority.IDLE. Every other argument is a holder
        // passed into this class, so speak reads and updates the same state that
        // stopSpeechLabPlayback has just been given.
        speak(
            prefs = prefs,
            scope = scope,
            soundMode = soundMode,
            pendingRerouteFirstInstruction = pendingRerouteFirstInstruction,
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
            rerouteFirstInstructionText = rerouteFirstInstructionText,
            lastCriticalSpeechTime = lastCriticalSpeechTime,
            chillMode = chillMode,
            pgMode = pgMode,
            selectedDriverName = selectedDriverName,
            truckerLingoMode = truckerLingoMode,
            driverGender = driverGender,
            isRerouting = isRerouting,
            searchingForValidReroute = searchingForValidReroute,
            hasRouteStartedMoving = hasRouteStartedMoving,
            appContext = appContext,
            httpClient = httpClient,
            rerouteAnnouncementCompleted = rerouteAnnouncementCompleted,
            rerouteRouteReplacedAtMillis = rerouteRouteReplacedAtMillis,
            travelMode = travelMode,
            text = phrase,
            priority = NavigationAudioPriority.IDLE
        )
    }
}
