/*
 * Stops speech-lab audio when the user taps the stop button: it logs the tap, then passes every
 * play-all and playback state to stopSpeechLabPlayback, which receives the same holders the play
 * and speak actions use.
 */
package com.dorranor.gps.ui.screens.map

import android.media.MediaPlayer
import android.util.Log
import androidx.compose.runtime.MutableState
import com.dorranor.gps.voice.NavigationAudioFocusController
import kotlinx.coroutines.Job

/**
 * Implements () -> Unit so the instance can serve directly as the button's click handler.
 */
internal class SpeechTestStopAction(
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
    private val lastVoiceTime: MutableState<Long>
) : () -> Unit {

    override fun invoke() {
            // Logs under the "SPEECH_LAB_BUTTON" tag, so stop taps can be followed in the debug
            // log.
            Log.d("SPEECH_LAB_BUTTON", "STOP AUDIO tapped")
            // Gets the same session, job, player and queue states as the play actions, so one call
            // reaches both a play-all run and a single spoken line; no statusText argument is
            // given.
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

    }
}
