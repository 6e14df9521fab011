/*
 * Compose disposal handler that, when its effect is disposed, first stops location updates for the
 * given callback and then stops voice playback by handing all of its speech state to stopVoice.
 */
package com.dorranor.gps.ui.screens.map

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.google.android.gms.location.FusedLocationProviderClient
import com.dorranor.gps.voice.NavigationAudioFocusController
import kotlinx.coroutines.Job

/**
 * Every constructor value is held only to be passed on in dispose, and the object keeps no state
 * of its own.
 */
internal class StopLocationAndVoiceOnDispose(
    private val fusedLocationClient: FusedLocationProviderClient,
    private val locationCallback: MapNavigationLocationCallback,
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
    override fun dispose() {
        // Updates are removed before the voice is stopped. Removal matches the registered
        // callback, so the caller must pass the same callback object that was used to request
        // updates, or updates keep flowing.
        fusedLocationClient.removeLocationUpdates(locationCallback)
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
