/*
 * Compose disposal handler that only stops voice playback through stopVoice when its effect is
 * disposed, and leaves location updates untouched.
 */
package com.dorranor.gps.ui.screens.map

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.dorranor.gps.voice.NavigationAudioFocusController
import kotlinx.coroutines.Job

/**
 * Holds the same speech state as StopLocationAndVoiceOnDispose but without the location client and
 * callback, so disposing it leaves any location updates running.
 */
internal class StopVoiceOnDispose(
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
) : DisposableEffectResult {
    /**
     * Compose calls this when the owning effect leaves the composition or its keys change; every
     * held value goes straight to stopVoice.
     */
    override fun dispose() {
        stopVoice(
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
    }
}
