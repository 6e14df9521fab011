/*
 * Plays every catalog line for the chosen speech-test mode and gender in order, inside one
 * coroutine. invoke() stops any current lab playback, then raises speechTestPlaybackSessionId and
 * keeps the new value as this run's id. The loop checks that id and speechTestPlayAllRunning
 * before each line and while waiting, so a later start or a cleared running flag ends the run. For
 * each entry it applies the test settings, publishes the index and status, passes the phrase to
 * speak() at IDLE priority, and polls isVoicePlaying and pendingSpeech until the line is done. All
 * progress reaches the UI through the shared MutableState holders.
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
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * Implements the function type () -> Unit, so an instance can be passed anywhere a plain click
 * lambda is expected, while holding the many state holders that the play-all run needs.
 */
internal class SpeechTestPlayAllAction(
    private val scope: CoroutineScope,
    private val speechTestMode: MutableState<String>,
    private val speechTestGender: MutableState<String>,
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
    private val lastVoiceText: MutableState<String>,
    private val lastVoiceTime: MutableState<Long>,
    private val speechTestCharacter: MutableState<String>,
    private val prefs: SharedPreferences,
    private val selectedDriverName: MutableState<String>,
    private val driverGender: MutableState<String>,
    private val chillMode: MutableState<Boolean>,
    private val pgMode: MutableState<String>,
    private val soundMode: MutableState<String>,
    private val pendingRerouteFirstInstruction: MutableState<Boolean>,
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

    // Mode and gender are read once here, so the list of lines is fixed for the whole run;
    // changing them in the UI mid-run does not change which lines are played.
    override fun invoke() {
            val mode = speechTestMode.value
            val gender = speechTestGender.value
            // Ends any earlier play-all run or single line before a new one starts, and sets the
            // status to "Starting" until the count replaces it below.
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
                statusText = "Starting"
            )
            // Read after the stop call, so the new id is one higher than whatever value the stop
            // left; for example a stored id of 4 gives this run id 5.
            val sessionId = (speechTestPlaybackSessionId.value + 1L)
            speechTestPlaybackSessionId.value = sessionId
            // The "Chill" UI mode uses the catalog's "clean" set
            val mappedMode = if (mode == "Chill") "clean" else mode.lowercase(Locale.US)
            // Modes other than "Chill" are lowercased with Locale.US so the catalog key does not
            // depend on the device language; a mode of "PG" becomes "pg".
            val entries = SpeechTestLabCatalog.entries(mappedMode, gender)
            // Set before launch so the first check inside the loop sees a running state rather
            // than breaking out at once.
            speechTestPlayAllRunning.value = true
            speechTestPlayAllStatus.value = "Preparing ${entries.size} lines"
            // The job is stored so that stopping playback can reach and cancel this coroutine.
            speechTestPlayAllJob.value = scope.launch {
                for ((index, entry) in entries.withIndex()) {
                    // Ends the run as soon as a newer session has started or the running flag was
                    // cleared, before anything is said for this entry.
                    if (speechTestPlaybackSessionId.value != sessionId || !speechTestPlayAllRunning.value) break
                    // Runs again before every line, so speak() always sees the test character,
                    // gender and mode applied just before the phrase is said.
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
                    speechTestAllIndex.value = index
                    // Shows a one-based position; with 5 entries, index 2 displays "3 / 5"
                    // followed by two spaces and the entry's character.
                    speechTestPlayAllStatus.value = "${index + 1} / ${entries.size}  ${entry.character}"
                    // IDLE is the priority passed for every test line, and speak() receives the
                    // same shared states that the wait loop below watches.
                    speak(
                        text = entry.phrase,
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
                    // Wait for the current line to finish before moving on
                    val start = System.currentTimeMillis()
                    // Waits while audio is playing or a phrase is still queued, giving up after
                    // 30000 ms so one stuck line cannot stall the whole run; a session change or a
                    // cleared running flag also ends the wait.
                    while (
                        speechTestPlaybackSessionId.value == sessionId &&
                        speechTestPlayAllRunning.value &&
                        (isVoicePlaying.value || pendingSpeech.value != null) &&
                        System.currentTimeMillis() - start < 30000L
                    ) {
                        // Polls every 180 ms, so the loop notices that a line has ended, or that
                        // the run was stopped, within about that long.
                        delay(180)
                    }
                    // Adds a 900 ms gap between lines only while the run is still current; a
                    // stopped or replaced run skips the pause.
                    if (speechTestPlaybackSessionId.value == sessionId && speechTestPlayAllRunning.value) {
                        delay(900)
                    }
                }
                // Cleanup only runs when no newer session has started, so an old coroutine
                // finishing late cannot reset the status, index or flags of a run that replaced
                // it.
                if (speechTestPlaybackSessionId.value == sessionId) {
                    speechTestPlayAllRunning.value = false
                    speechTestPlayAllJob.value = null
                    // -1 marks that no line is current.
                    speechTestAllIndex.value = -1
                    speechTestPlayAllStatus.value = "Done"
                    currentSpeechPriority.value = NavigationAudioPriority.IDLE
                    isVoicePlaying.value = false
                }
            }
    }
}
