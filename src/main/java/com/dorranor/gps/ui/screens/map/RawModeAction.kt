/*
 * Handles the user picking raw voice mode from settings, packaged as a no-argument callback. If
 * the premium check on prefs fails, it passes the free-version rules a blocked message instead.
 * Otherwise it turns chill mode off, sets pg mode to "raw", saves both to prefs and speaks a short
 * confirmation. Most constructor arguments are MutableState holders that are only forwarded to
 * speak for playback, queueing and reroute bookkeeping. The caller must therefore pass the same
 * holders the map screen uses, or the announcement would run against separate state.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.util.Log
import androidx.compose.runtime.MutableState
import com.dorranor.gps.access.MANUAL_PREMIUM_UNLOCK_MESSAGE
import com.dorranor.gps.access.RAW_MODE_LOCK_MESSAGE
import com.dorranor.gps.access.hasPremiumUnlock
import com.dorranor.gps.voice.NavigationAudioFocusController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import okhttp3.OkHttpClient

/**
 * Raw mode action: premium-only. Switches the voice to raw mode,
 * disables chill mode and announces the change.
 * Without a premium unlock the free version rules are enforced instead.
 */
internal class RawModeAction(
    private val prefs: SharedPreferences,
    private val appContext: Context,
    private val selectedDriverName: MutableState<String>,
    private val chillMode: MutableState<Boolean>,
    private val pgMode: MutableState<String>,
    private val scope: CoroutineScope,
    private val soundMode: MutableState<String>,
    private val pendingRerouteFirstInstruction: MutableState<Boolean>,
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
    private val rerouteFirstInstructionText: MutableState<String>,
    private val lastCriticalSpeechTime: MutableState<Long>,
    private val truckerLingoMode: MutableState<Boolean>,
    private val driverGender: MutableState<String>,
    private val isRerouting: MutableState<Boolean>,
    private val searchingForValidReroute: MutableState<Boolean>,
    private val hasRouteStartedMoving: MutableState<Boolean>,
    private val httpClient: OkHttpClient,
    private val rerouteAnnouncementCompleted: MutableState<Boolean>,
    private val rerouteRouteReplacedAtMillis: MutableState<Long>,
    private val travelMode: MutableState<TravelMode>,
) : () -> Unit {
    // Each call either enforces the free-version rules or applies raw mode, never both.
    override fun invoke() {
        // The unlock is read from prefs on every call, so a change to the unlock is seen on the
        // next tap without rebuilding this object.
        if (!hasPremiumUnlock(prefs)) {
            // Only selectedDriverName, chillMode and pgMode are handed over here, so the
            // free-version rules can adjust the voice selection but get none of the playback
            // state.
            enforceFreeVersionNavigationRules(
                prefs = prefs,
                appContext = appContext,
                selectedDriverName = selectedDriverName,
                chillMode = chillMode,
                pgMode = pgMode,
                blockedMessage = "$RAW_MODE_LOCK_MESSAGE $MANUAL_PREMIUM_UNLOCK_MESSAGE",
            )
        } else {
            // Chill mode is switched off as part of raw mode, so the two are never left on
            // together by this path.
            chillMode.value = false
            pgMode.value = "raw"
            // Writes the same two values to prefs under "chill_mode" and "pg_mode", so the stored
            // settings match the in-memory state just set.
            prefs.saveSettingBoolean("chill_mode", false)
            prefs.saveSettingString("pg_mode", "raw")
            // Logged under the VOICE_MODE tag with source=settings, which marks this path among
            // other mode changes.
            Log.i("VOICE_MODE", "selected mode=RAW source=settings")
            // speak is passed chillMode and pgMode after they were updated above, so it receives
            // the raw-mode values for the "Raw mode on." announcement.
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
                text = "Raw mode on."
            )
        }
    }
}
