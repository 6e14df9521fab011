/*
 * Ends spoken output and hands off to the voice store screen in a fixed order: stopVoice receives
 * the shared playback holders first, then a flag is written to prefs, then the activity is
 * launched. Only prefs and appContext are used beyond the stopVoice call, and the flag is kept
 * under the key voice_store_open.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import com.dorranor.gps.ui.screens.VoiceStoreActivity
import com.dorranor.gps.voice.NavigationAudioFocusController
import kotlinx.coroutines.Job

/** Stops voice playback, marks the voice store as open and starts VoiceStoreActivity. */
internal class StopVoiceAndOpenVoiceStore(
    private val prefs: SharedPreferences,
    private val appContext: Context,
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
) : () -> Unit {
    override fun invoke() {
                                // Called before the flag write and the launch, so playback is
                                // dealt with ahead of the screen change; lastVoiceText and
                                // lastVoiceTime go in with the playback holders.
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
                                // apply() updates the in-memory preferences at once and writes to
                                // disk in the background, so readers of prefs see true
                                // immediately, and a failed disk write is not reported here.
                                prefs.edit().putBoolean("voice_store_open", true).apply()
                                // The explicit intent names VoiceStoreActivity as its target class
                                // and is started through appContext rather than through an
                                // Activity.
                                appContext.startActivity(
                                    Intent(
                                        appContext,
                                        VoiceStoreActivity::class.java,
                                    ),
                                )
    }
}
