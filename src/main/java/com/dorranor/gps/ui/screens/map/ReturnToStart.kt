/*
 * Packages a return-to-start action as a no-argument callback for UI code that expects () -> Unit.
 * The constructor takes state holders for route origin, route geometry and progress, turn
 * announcements, rerouting, destination and search text, route entry, speech playback and voice
 * preferences. It also takes the preferences store, coroutine scope, app context and HTTP client.
 * invoke does no work of its own: it passes every captured value to returnToStart in a single
 * call.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.model.LatLng
import com.dorranor.gps.data.model.RouteStep
import com.dorranor.gps.voice.NavigationAudioFocusController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import okhttp3.OkHttpClient

/**
 * The fields hold MutableState references, not snapshot values, so an instance built once keeps
 * seeing later writes: returnToStart receives whatever routeOriginLat holds when the callback is
 * invoked, not what it held at construction. Writes that returnToStart makes through these holders
 * land in the same state objects the screen reads. The non-state fields, such as prefs, scope,
 * appContext, httpClient and navigationAudioFocus, are also the same instances the caller passed
 * in.
 */
internal class ReturnToStart(
    private val routeOriginLat: MutableState<Double?>,
    private val routeOriginLng: MutableState<Double?>,
    private val hasAnnouncedArrival: MutableState<Boolean>,
    private val hasAnnouncedPreArrival: MutableState<Boolean>,
    private val routePoints: MutableState<List<LatLng>>,
    private val routeProgressIndex: MutableState<Int>,
    private val routeSteps: MutableState<List<RouteStep>>,
    private val currentStepIndex: MutableState<Int>,
    private val lastSpokenStepIndex: MutableState<Int>,
    private val lastPreTurnSpokenIndex: MutableState<Int>,
    private val lastTurnNowSpokenIndex: MutableState<Int>,
    private val lastPostTurnSpokenIndex: MutableState<Int>,
    private val closestDistanceToActiveStep: MutableState<Float>,
    private val isRerouting: MutableState<Boolean>,
    private val searchingForValidReroute: MutableState<Boolean>,
    private val pendingRerouteFirstInstruction: MutableState<Boolean>,
    private val rerouteAnnouncementCompleted: MutableState<Boolean>,
    private val rerouteFirstInstructionText: MutableState<String>,
    private val destinationLat: MutableState<Double?>,
    private val destinationLng: MutableState<Double?>,
    private val hasResolvedDestination: MutableState<Boolean>,
    private val searchText: MutableState<String>,
    private val submittedRouteQuery: MutableState<String>,
    private val prefs: SharedPreferences,
    private val cameraFollowUser: MutableState<Boolean>,
    private val routeCardExpanded: MutableState<Boolean>,
    private val routeEntryStartedAtMs: MutableState<Long>,
    private val routeEntryRequestInFlight: MutableState<Boolean>,
    private val routeEntryLastTrigger: MutableState<String>,
    private val routeEntryStage: MutableState<RouteEntryStage>,
    private val routeEntryStatusMessage: MutableState<String?>,
    private val isNavigating: MutableState<Boolean>,
    private val currentInstruction: MutableState<String>,
    private val rerouteTrigger: MutableState<Int>,
    private val scope: CoroutineScope,
    private val soundMode: MutableState<String>,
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
    private val lastCriticalSpeechTime: MutableState<Long>,
    private val chillMode: MutableState<Boolean>,
    private val pgMode: MutableState<String>,
    private val selectedDriverName: MutableState<String>,
    private val truckerLingoMode: MutableState<Boolean>,
    private val driverGender: MutableState<String>,
    private val hasRouteStartedMoving: MutableState<Boolean>,
    private val appContext: Context,
    private val httpClient: OkHttpClient,
    private val rerouteRouteReplacedAtMillis: MutableState<Long>,
    private val travelMode: MutableState<TravelMode>
) : () -> Unit {
    // May be called any number of times; each call forwards the same holders, so a repeated call
    // acts on whatever state the previous call left behind.
    override fun invoke() {
        // Arguments are positional and must stay in the order returnToStart declares its
        // parameters. Many neighbours share a type: routeOriginLat and routeOriginLng are both
        // MutableState<Double?>, and lastPreTurnSpokenIndex, lastTurnNowSpokenIndex and
        // lastPostTurnSpokenIndex are all MutableState<Int>. Swapping two of these would still
        // compile but would connect the wrong state. When adding, removing or moving a parameter,
        // change the constructor and this call together.
        returnToStart(
            routeOriginLat,
            routeOriginLng,
            hasAnnouncedArrival,
            hasAnnouncedPreArrival,
            routePoints,
            routeProgressIndex,
            routeSteps,
            currentStepIndex,
            lastSpokenStepIndex,
            lastPreTurnSpokenIndex,
            lastTurnNowSpokenIndex,
            lastPostTurnSpokenIndex,
            closestDistanceToActiveStep,
            isRerouting,
            searchingForValidReroute,
            pendingRerouteFirstInstruction,
            rerouteAnnouncementCompleted,
            rerouteFirstInstructionText,
            destinationLat,
            destinationLng,
            hasResolvedDestination,
            searchText,
            submittedRouteQuery,
            prefs,
            cameraFollowUser,
            routeCardExpanded,
            routeEntryStartedAtMs,
            routeEntryRequestInFlight,
            routeEntryLastTrigger,
            routeEntryStage,
            routeEntryStatusMessage,
            isNavigating,
            currentInstruction,
            rerouteTrigger,
            scope,
            soundMode,
            navigationAudioFocus,
            currentSpeechPriority,
            speechPlaybackSessionId,
            speechPlaybackJob,
            currentMediaPlayer,
            isVoicePlaying,
            pendingSpeech,
            pendingSpeechPriority,
            lastVoiceText,
            lastVoiceTime,
            lastCriticalSpeechTime,
            chillMode,
            pgMode,
            selectedDriverName,
            truckerLingoMode,
            driverGender,
            hasRouteStartedMoving,
            appContext,
            httpClient,
            rerouteRouteReplacedAtMillis,
            travelMode
        )
    }
}
