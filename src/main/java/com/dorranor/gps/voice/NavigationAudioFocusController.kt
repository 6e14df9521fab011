/*
 * Builds one AudioFocusRequest at construction and reuses it, so request and abandon always refer
 * to the same request. hasFocus records the result of the last request call.
 */
package com.dorranor.gps.voice

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager

/** Holds transient audio focus, ducking other audio, while the navigation voice speaks. */
class NavigationAudioFocusController(context: Context) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()
        )
        .build()
    var hasFocus = false
        private set

    fun request(): Boolean {
        // Only AUDIOFOCUS_REQUEST_GRANTED counts as focus; a delayed or failed answer leaves
        // hasFocus false.
        hasFocus = audioManager.requestAudioFocus(request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        return hasFocus
    }

    fun abandon() {
        // Abandoning is skipped when focus was never granted, and a repeated call only clears the
        // flag again.
        if (hasFocus) audioManager.abandonAudioFocusRequest(request)
        hasFocus = false
    }
}
