/*
 * Plays one idle walking-style personality line on demand for the speech test. The class is itself
 * a no-argument function, so an instance can be passed wherever a () -> Unit callback is expected.
 * Each call builds the line with personalityLineForTravelMode, logs it, pushes the test selections
 * through applySpeechTestSettings, stops any speech-lab playback, and then hands the line to
 * speak. Apart from testPgMode, which is fixed at construction, every input is a MutableState read
 * at call time.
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
 * Speech test: speaks an idle walking-mode personality line for the selected test character, mode and gender.
 */
internal class MapNavigationScreenSpeechTestWalkingAction(
    private val testPgMode: String,
    private val speechTestCharacter: MutableState<String>,
    private val speechTestGender: MutableState<String>,
    private val selectedDriverName: MutableState<String>,
    private val chillMode: MutableState<Boolean>,
    private val pgMode: MutableState<String>,
    private val driverGender: MutableState<String>,
    private val travelMode: MutableState<TravelMode>,
    private val prefs: SharedPreferences,
    private val speechTestMode: MutableState<String>,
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
    private val rerouteRouteReplacedAtMillis: MutableState<Long>
) : () -> Unit {
    // The steps run strictly in order and nothing is returned. Playback results reach the caller
    // only through the shared MutableState holders.
    override fun invoke() {
        // The line comes from the general personality picker with the "idle" category, the test
        // character, testPgMode, the test gender and a true flag. The live driver name, chill, pg,
        // gender and travelMode holders are passed as well. Because this call runs before
        // applySpeechTestSettings, those live holders still carry the values they had before this
        // test.
        val phrase = personalityLineForTravelMode(selectedDriverName, chillMode, pgMode, driverGender, travelMode, "idle", speechTestCharacter.value, testPgMode, speechTestGender.value, true)
        // The CHATTER_TRIGGER tag with a TEST_WALKING label separates these lines from other test
        // lines in logcat. The phrase is quoted so that surrounding spaces stay visible.
        Log.i("CHATTER_TRIGGER", "TEST_WALKING: char=${speechTestCharacter.value} mode=$testPgMode phrase=\"$phrase\"")
        // The test character, gender and mode states go in alongside the live driver, chill, pg
        // and sound states and the last-voice text and time. This happens before speak, so those
        // holders are updated by the time speak reads them.
        applySpeechTestSettings(
            prefs, speechTestCharacter, selectedDriverName, speechTestGender,
            driverGender, speechTestMode, chillMode, pgMode, soundMode,
            pendingRerouteFirstInstruction, lastVoiceText, lastVoiceTime
        )
        // This call is given the same session id, playback job, media player and pending-speech
        // holders as speak. It is placed before speak so the stop applies to earlier playback
        // rather than to the line about to be queued.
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
        // The phrase is queued at NavigationAudioPriority.IDLE, the same level the long-distance
        // test uses. Passing travelMode here hands speak the same holder that the phrase was built
        // from.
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
