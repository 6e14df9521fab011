/*
 * Bundles a fixed set of navigation, voice and reroute state into an object that, when called with
 * no arguments, runs selectTravelMode with newMode set to TravelMode.CAR. Implementing () -> Unit
 * lets an instance stand in wherever a no-argument callback is expected. The constructor captures
 * every value, and invoke forwards all of them by name without reading or changing any of them
 * here.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.model.LatLng
import com.dorranor.gps.voice.NavigationAudioFocusController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import okhttp3.OkHttpClient

/**
 * The MutableState parameters are forwarded as holders, not as current values, so selectTravelMode
 * reads and may update whatever they contain when invoke runs. destination, prefs, scope,
 * navigationAudioFocus, appContext and httpClient are plain references fixed at construction. A
 * destination chosen after construction therefore reaches selectTravelMode only through a newly
 * built instance. Without an equals override, instances compare by identity, even when their
 * arguments match.
 */
internal class SelectCarTravelMode(
    private val destination: LatLng?,
    private val travelMode: MutableState<TravelMode>,
    private val northUpMode: MutableState<Boolean>,
    private val offRouteSampleCount: MutableState<Int>,
    private val lastRerouteTime: MutableState<Long>,
    private val chillMode: MutableState<Boolean>,
    private val pgMode: MutableState<String>,
    private val selectedDriverName: MutableState<String>,
    private val soundMode: MutableState<String>,
    private val prefs: SharedPreferences,
    private val scope: CoroutineScope,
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
    private val appContext: Context,
    private val httpClient: OkHttpClient,
    private val rerouteAnnouncementCompleted: MutableState<Boolean>,
    private val rerouteRouteReplacedAtMillis: MutableState<Long>,
) : () -> Unit {
    // Returns Unit. Each call repeats the same forwarding with the same captured references, so
    // all differences between calls come from the contents of the state holders.
    override fun invoke() {
        // Named arguments make the order of this list irrelevant to the callee. The argument set
        // matches the bicycle and walk classes except for newMode, so a change to
        // selectTravelMode's parameters must be applied to all three.
        selectTravelMode(
            destination = destination,
            travelMode = travelMode,
            northUpMode = northUpMode,
            offRouteSampleCount = offRouteSampleCount,
            lastRerouteTime = lastRerouteTime,
            chillMode = chillMode,
            pgMode = pgMode,
            selectedDriverName = selectedDriverName,
            soundMode = soundMode,
            prefs = prefs,
            scope = scope,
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
            truckerLingoMode = truckerLingoMode,
            driverGender = driverGender,
            isRerouting = isRerouting,
            searchingForValidReroute = searchingForValidReroute,
            hasRouteStartedMoving = hasRouteStartedMoving,
            appContext = appContext,
            httpClient = httpClient,
            rerouteAnnouncementCompleted = rerouteAnnouncementCompleted,
            rerouteRouteReplacedAtMillis = rerouteRouteReplacedAtMillis,
            newMode = TravelMode.CAR,
        )
    }
}
