/*
 * Handles one speech-lab button press as a function object. It draws a sitting-idle line for the
 * test character, logs it, calls applySpeechTestSettings, then stopSpeechLabPlayback, and finally
 * speaks the line at IDLE priority. Every constructor parameter except testPgMode, prefs,
 * navigationAudioFocus, scope, appContext and httpClient is a MutableState holder passed in by
 * reference, so the helper functions can read and write the same Compose state the caller holds.
 * The steps run in a fixed order inside one invoke call, and speak is given the same playback
 * holders that stopSpeechLabPlayback has just received.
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
 * testPgMode is captured as a plain String at construction, so a later change in the caller never
 * reaches the phrase choice, while speechTestCharacter and speechTestGender are read fresh on
 * every invoke.
 */
internal class SpeechLabTrafficBackupAction(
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
    // Runs its steps in order on the calling thread; scope is never used here directly and is only
    // passed on to speak.
    override fun invoke() {
                                // The phrase is drawn from the test character, testPgMode and test
                                // gender before applySpeechTestSettings runs, so it follows the
                                // speech-lab selection as it stood at the press; this is the same
                                // pool call that ChatterButtonSittingIdle5 and 6 make.
                                val line = NavigationPhrasePool.getSittingIdleLine(
                                    speechTestCharacter.value,
                                    testPgMode,
                                    speechTestGender.value,
                                )
                                // The mode shown in the log is speechTestMode.value, not the
                                // testPgMode used to pick the phrase, so the two can differ in
                                // this output; the TRAFFIC BACKUP label separates this button's
                                // entries under the SPEECH_LAB_BUTTON tag.
                                Log.d(
                                    "SPEECH_LAB_BUTTON",
                                    "TRAFFIC BACKUP: phrase=\"$line\" mode=${speechTestMode.value} char=${speechTestCharacter.value}",
                                )
                                // Arguments here are positional, so they must stay in the declared
                                // parameter order of applySpeechTestSettings; swapping two
                                // MutableState<String> holders would still compile and silently
                                // pass the wrong state.
                                applySpeechTestSettings(
                                    prefs,
                                    speechTestCharacter,
                                    selectedDriverName,
                                    speechTestGender,
                                    driverGender,
                                    speechTestMode,
                                    chillMode,
                                    pgMode,
                                    soundMode,
                                    pendingRerouteFirstInstruction,
                                    lastVoiceText,
                                    lastVoiceTime,
                                )
                                // Named arguments make order irrelevant in this call; it receives
                                // the speech-lab play-all holders together with the general
                                // playback holders, and it sits after the settings step and before
                                // speak, so the new line starts from whatever state this call
                                // leaves behind.
                                stopSpeechLabPlayback(
                                    speechTestPlaybackSessionId = speechTestPlaybackSessionId,
                                    speechTestPlayAllJob = speechTestPlayAllJob,
                                    speechTestPlayAllRunning = speechTestPlayAllRunning,
                                    speechTestAllIndex = speechTestAllIndex,
                                    speechTestPlayAllStatus = speechTestPlayAllStatus,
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
                                // text is the line picked at the start, not a fresh draw; every
                                // shared holder, including the reroute flags, travelMode and the
                                // last-voice fields, is handed over so speak works on the same
                                // state the other steps just used.
                                speak(
                                    text = line,
                                    priority = NavigationAudioPriority.IDLE,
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
                                )
    }
}
