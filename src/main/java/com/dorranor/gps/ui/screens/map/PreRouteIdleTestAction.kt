/*
 * Runs a speech test that speaks one pre-route idle line. The class implements () -> Unit, so an
 * instance can be passed anywhere a plain no-argument callback is expected. Each call does four
 * things in order: it picks the line, logs it, applies the test settings through
 * applySpeechTestSettings, and halts playback through stopSpeechLabPlayback. It then passes the
 * line to speak. Nearly every constructor value is a MutableState holder shared with the map
 * screen, so each helper reads and writes the same live state objects.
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

/** Test Pre-Route Idle — [testPgMode] is captured at composition; character and gender are read on each invoke. */
internal class PreRouteIdleTestAction(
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
    private val travelMode: MutableState<TravelMode>,
) : () -> Unit {
    // Nothing is returned. The effects are the log entry, the speech request and whatever state
    // the helpers change. The steps keep a fixed order: phrase, log, settings, stop, speak.
    override operator fun invoke() {
        // The phrase is chosen before applySpeechTestSettings runs. It therefore depends only on
        // the speech-test character and gender holders and on testPgMode, and not on anything the
        // later steps change.
        val phrase = NavigationPhrasePool.getPreRouteIdleLine(
            readSpeechTestCharacter(speechTestCharacter),
            testPgMode,
            readSpeechTestGender(speechTestGender),
        )
        // The character is read a second time here. Both reads happen before any settings are
        // applied, so the logged character normally matches the one used to pick the phrase. The
        // text speakRequested=true is a fixed part of the message.
        Log.i(
            "CHATTER_TRIGGER",
            "TEST_PRE_ROUTE_IDLE character=${readSpeechTestCharacter(speechTestCharacter)} mode=$testPgMode " +
                "line=\"$phrase\" speakRequested=true",
        )
        // This runs before speak, and speak receives many of the same state holders. Any value
        // this call writes into them is therefore what speak reads.
        applySpeechTestSettings(
            prefs, speechTestCharacter, selectedDriverName, speechTestGender, driverGender, speechTestMode,
            chillMode, pgMode, soundMode,
            pendingRerouteFirstInstruction, lastVoiceText, lastVoiceTime,
        )
        // This is called between the settings step and speak. It receives the playback session
        // ids, the job holders, the current MediaPlayer and the pending-speech holders, and speak
        // is given those same holders next.
        stopSpeechLabPlayback(
            speechTestPlaybackSessionId, speechTestPlayAllJob, speechTestPlayAllRunning, speechTestAllIndex,
            speechTestPlayAllStatus, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId,
            speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority,
            lastVoiceText, lastVoiceTime,
        )
        // The phrase is sent with NavigationAudioPriority.IDLE. All the other arguments are
        // positional, so they must stay in the exact order of speak's parameter list. Swapping two
        // holders of the same type would still compile.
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
