/*
 * Runs a speech test for the traffic chatter button. The spoken line comes from
 * NavigationPhrasePool.getSittingIdleLine. Like the other test actions, the class is a () -> Unit
 * callback whose invoke uses the same four-step order: pick and log the line, apply the test
 * settings, stop playback, then speak. The MutableState holders are shared with the screen, so the
 * helpers see the screen's current values. Settings applied here stay in those holders after the
 * test ends.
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

/** Test Traffic Chatter — [testPgMode] is captured at composition; character and gender are read on each invoke. */
internal class TrafficChatterTestAction(
    private val testPgMode: String,
    private val speechTestCharacter: MutableState<String>,
    private val speechTestGender: MutableState<String>,
    private val speechTestMode: MutableState<String>,
    private val prefs: SharedPreferences,
    private val selectedDriverName: MutableState<String>,
    private val driverGender: MutableState<String>,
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
    private val travelMode: MutableState<TravelMode>,
) : () -> Unit {
    // Every call reads the test character and gender fresh, so a press after the user changes
    // either selection uses the new value. testPgMode stays fixed for the life of the instance.
    override operator fun invoke() {
        // The line comes from the sitting-idle pool and not from a separate traffic pool. It is
        // keyed by the current test character, the captured testPgMode and the current test
        // gender.
        val phrase = NavigationPhrasePool.getSittingIdleLine(
            readSpeechTestCharacter(speechTestCharacter),
            testPgMode,
            readSpeechTestGender(speechTestGender),
        )
        // The logged mode comes from speechTestMode through readSpeechTestMode, while the phrase
        // was picked with testPgMode. The two values can therefore differ in this message.
        Log.d(
            "SPEECH_LAB_BUTTON",
            "TRAFFIC_CHATTER_TEST: phrase=\"$phrase\" mode=${readSpeechTestMode(speechTestMode)} char=${readSpeechTestCharacter(speechTestCharacter)}",
        )
        // This step comes after the phrase is chosen and before speak. speak later reads the same
        // chillMode, pgMode, soundMode, driver name and gender holders that this call receives.
        applySpeechTestSettings(
            prefs, speechTestCharacter, selectedDriverName, speechTestGender, driverGender, speechTestMode,
            chillMode, pgMode, soundMode,
            pendingRerouteFirstInstruction, lastVoiceText, lastVoiceTime,
        )
        // Playback is stopped only after the settings step and just before the new request. The
        // holders passed here (session ids, jobs, player and pending speech) are the same ones
        // speak uses next.
        stopSpeechLabPlayback(
            speechTestPlaybackSessionId, speechTestPlayAllJob, speechTestPlayAllRunning, speechTestAllIndex,
            speechTestPlayAllStatus, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId,
            speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority,
            lastVoiceText, lastVoiceTime,
        )
        // The request uses NavigationAudioPriority.IDLE. The argument list is positional and has
        // to match speak's parameter order exactly. Several neighbouring holders share a type, so
        // a swap would not cause a compile error.
        speak(
            prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus,
            currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer,
            isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText,
            lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode,
            pgMode, selectedDriverName, truckerLingoMode, driverGender, isRerouting,
            searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient,
            rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode, phrase,
            priority = NavigationAudioPriority.IDLE,
        )
    }
}
