/*
 * Drives the map screen's side of the app lifecycle as the function handed to a Compose disposable
 * effect: it registers one lifecycle observer on the given owner and removes that same observer
 * when the effect is disposed. On resume it reads and clears the voice-store flag, reloads saved
 * settings into the caller's state holders, may switch idle chat on, and restarts the pre-route
 * idle timer. On pause it first decides what happens to speech, then saves the open map, the
 * destination and the route session, unless the route was closed by hand. All state lives in the
 * caller's MutableState holders, and the class only keeps references to them.
 */
package com.dorranor.gps.ui.screens.map

import android.content.SharedPreferences
import android.media.MediaPlayer
import android.util.Log
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.dorranor.gps.data.model.RouteStep
import com.dorranor.gps.voice.NavigationAudioFocusController
import kotlinx.coroutines.Job

// Refreshes saved settings when the map resumes and stops speech / saves the route session when it pauses.
internal class MapNavigationScreenEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val prefs: SharedPreferences,
    private val destination: LatLng?,
    private val selectedDriverName: MutableState<String>,
    private val driverGender: MutableState<String>,
    private val soundMode: MutableState<String>,
    private val pgMode: MutableState<String>,
    private val chillMode: MutableState<Boolean>,
    private val longDistanceMode: MutableState<Boolean>,
    private val idleChatMode: MutableState<Boolean>,
    private val truckerLingoMode: MutableState<Boolean>,
    private val nightMode: MutableState<Boolean>,
    private val preRouteIdleTimerStartTime: MutableState<Long>,
    private val preRouteIdleHasSpoken: MutableState<Boolean>,
    private val showSpeechTestLab: MutableState<Boolean>,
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
    private val isNavigating: MutableState<Boolean>,
    private val routeSessionManuallyClosed: MutableState<Boolean>,
    private val searchText: MutableState<String>,
    private val cameraPositionState: CameraPositionState,
    private val routeSteps: MutableState<List<RouteStep>>,
    private val routePoints: MutableState<List<LatLng>>,
    private val showDirections: MutableState<Boolean>,
    private val currentStepIndex: MutableState<Int>,
    private val currentInstruction: MutableState<String>,
    private val travelMode: MutableState<TravelMode>,
    private val currentLocation: MutableState<LatLng?>,
    private val routeOriginLat: MutableState<Double?>,
    private val routeOriginLng: MutableState<Double?>
) : (DisposableEffectScope) -> DisposableEffectResult {

    // Each call builds a new observer, and the dispose result returned here removes exactly that
    // instance, so a restarted effect never leaves an older observer registered beside the new
    // one.
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Only ON_RESUME and ON_PAUSE are handled; any other event passes through both checks and
        // does nothing.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // The flag must be read before it is cleared just below, because apply() updates
                // the in-memory preferences at once. Reading it after the clear would always give
                // false, and the voice-store branch would never run.
                val returningFromVoiceStore =
                    prefs.getBoolean("voice_store_open", false)

                // Clearing the flag makes it apply to one resume only: a later resume without
                // reopening the store reads false and leaves idle chat as the saved settings have
                // it.
                prefs.edit()
                    .putBoolean("voice_store_open", false)
                    .apply()

                // The reload runs before the voice-store branch, so the forced idle-chat value set
                // there overrides whatever idleChatMode was just loaded.
                refreshSavedSettings(
                    prefs,
                    selectedDriverName,
                    driverGender,
                    soundMode,
                    pgMode,
                    chillMode,
                    longDistanceMode,
                    idleChatMode,
                    truckerLingoMode,
                    nightMode
                )

                if (returningFromVoiceStore) {
                    // The state and the stored "idle_chat_mode" value are both set to true, so the
                    // value in memory and the saved value agree after a return from the store.
                    idleChatMode.value = true

                    prefs.edit()
                        .putBoolean(
                            "idle_chat_mode",
                            true
                        )
                        .apply()

                    Log.i(
                        "IDLE_CHATTER",
                        "character selected=" +
                            selectedDriverName.value +
                            "; idle chatter enabled"
                    )
                }

                // The idle timer is reset on every resume, whether or not the app is returning
                // from the store; only the reason text differs between the two cases.
                resetPreRouteIdleChatterTimer(
                    timerStartTime = preRouteIdleTimerStartTime,
                    hasSpoken = preRouteIdleHasSpoken,
                    chillMode = chillMode,
                    pgMode = pgMode,
                    selectedDriverName = selectedDriverName,
                    reason = if (returningFromVoiceStore) {
                        "returned from driver selection"
                    } else {
                        "map resumed"
                    }
                )
            }

            // On pause, speech is handled before anything is saved, and this happens even when the
            // save is skipped further down.
            if (event == Lifecycle.Event.ON_PAUSE) {
                // The speech lab has precedence. While it is shown, its playback is stopped
                // whether or not navigation is active, and the plain stopVoice branch is not
                // taken.
                if (showSpeechTestLab.value) {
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
                        reasonTag = "Lab left"
                    )
                } else if (!isNavigating.value) {
                    // Voice is stopped only when the lab is hidden and no navigation is running.
                    // For example, with isNavigating true the else branch below leaves spoken
                    // prompts playing while the app is in the background.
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
                        lastVoiceTime = lastVoiceTime
                    )
                } else {
                    Log.i("NAV_BACKGROUND_AUDIO", "preserving active navigation speech while app is backgrounded")
                }

                // A manual close skips all three saves that follow.
                if (routeSessionManuallyClosed.value) {
                    Log.i(
                        "MAP_ROUTE_SESSION",
                        "skip save because manual close"
                    )

                    // This return leaves only the observer lambda for this event; the observer
                    // stays registered and handles later events as normal.
                    return@LifecycleEventObserver
                }

                // The open-map session is saved on every pause that reaches this point, including
                // when destination is null.
                saveOpenMapSession(
                    prefs = prefs,
                    searchText = searchText
                )

                // destination is fixed when this effect object is constructed, so the saved
                // coordinates are those given at construction. The label, however, is searchText
                // as it stands at pause time.
                if (destination != null) {
                    saveDestinationForResume(
                        prefs = prefs,
                        searchText = searchText,
                        destinationLatitude = destination.latitude,
                        destinationLongitude = destination.longitude,
                        destinationLabel = searchText.value
                    )
                }

                // The nullable destination and the manual-close flag are passed on as they are,
                // even though the flag was already found false above; how saveActiveRouteSession
                // treats a null destination is decided there.
                saveActiveRouteSession(
                    destination = destination,
                    cameraPositionState = cameraPositionState,
                    prefs = prefs,
                    routeSessionManuallyClosed = routeSessionManuallyClosed,
                    isNavigating = isNavigating,
                    routeSteps = routeSteps,
                    routePoints = routePoints,
                    showDirections = showDirections,
                    searchText = searchText,
                    currentStepIndex = currentStepIndex,
                    currentInstruction = currentInstruction,
                    travelMode = travelMode,
                    currentLocation = currentLocation,
                    routeOriginLat = routeOriginLat,
                    routeOriginLng = routeOriginLng
                )
            }
        }

        // A lifecycle brings a newly added observer up to its current state, so if the owner is
        // already resumed, the ON_RESUME branch runs right away at registration.
        lifecycleOwner.lifecycle.addObserver(observer)

        // Removing the observer on dispose stops it from receiving events or writing to these
        // state holders after the effect has left the composition.
        return scope.onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
