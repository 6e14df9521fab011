/*
 * Plays one laughter line for the selected test character, using the speech-test mode and gender.
 * invoke() maps the UI mode to a catalog key and takes the first catalog entry for that character
 * with the "expression/laughter" context. If such a phrase exists, it applies the test settings,
 * stops any lab playback still running, and passes the phrase to speak() at IDLE priority. When no
 * matching entry exists, nothing is changed and nothing is played.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import com.dorranor.gps.voice.NavigationAudioFocusController
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import okhttp3.OkHttpClient

/**
 * Implements () -> Unit so it can be handed to a button as its click action; the constructor
 * carries every state that applying settings, stopping and speaking need.
 */
internal class SpeechTestSpeakPhraseAction(
    private val speechTestMode: MutableState<String>,
    private val speechTestGender: MutableState<String>,
    private val speechTestCharacter: MutableState<String>,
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
    private val travelMode: MutableState<TravelMode>
) : () -> Unit {

    // All three selections are read once at the start of the call, so the lookup uses the values
    // the user had chosen when it was triggered.
    override fun invoke() {
            val uiMode = speechTestMode.value
            // The "Chill" UI mode uses the catalog's "clean" set
            val mode = if (uiMode == "Chill") "clean" else uiMode.lowercase(Locale.US)
            val gender = speechTestGender.value
            val selectedCharacter = speechTestCharacter.value
            // Only the first match is used; when nothing matches, the null chain ends in orEmpty()
            // and gives an empty phrase.
            val phrase = SpeechTestLabCatalog.entries(mode, gender)
                .firstOrNull { it.character == selectedCharacter && it.context == "expression/laughter" }
                ?.phrase
                .orEmpty()
            // An empty or whitespace-only phrase skips all of the steps below, so a missing
            // catalog line leaves any current playback and the settings unchanged.
            if (phrase.isNotBlank()) {
                // Settings are applied before speak() runs, because speak reads the driver, mode
                // and sound settings from those states when it is called.
                applySpeechTestSettings(
                    prefs = prefs,
                    speechTestCharacter = speechTestCharacter,
                    selectedDriverName = selectedDriverName,
                    speechTestGender = speechTestGender,
                    driverGender = driverGender,
                    speechTestMode = speechTestMode,
                    chillMode = chillMode,
                    pgMode = pgMode,
                    soundMode = soundMode,
                    pendingRerouteFirstInstruction = pendingRerouteFirstInstruction,
                    lastVoiceText = lastVoiceText,
                    lastVoiceTime = lastVoiceTime
                )
                // Called after the settings are applied and before speak(), so a play-all run or
                // earlier line is ended before the laughter line starts; no statusText is passed
                // here.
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
                    lastVoiceTime = lastVoiceTime
                )
                // The single phrase goes out at IDLE priority, the same level the play-all run
                // uses for its lines.
                speak(
                    text = phrase,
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
                    travelMode = travelMode
                )
            }
    }
}
