/*
 * Packages the state a nearby-category search needs as a no-argument callback, and each call
 * forwards all of it to searchNearbyCategory. The captured holders cover nearby results, map
 * camera and location, speech playback and queueing, voice preferences, reroute progress and
 * travel mode. They are passed on as holders, so any writes searchNearbyCategory makes land in the
 * shared state. The category is read from activeNearbyCategory at call time, and forceRefresh is
 * always true for this callback.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.dorranor.gps.voice.NavigationAudioFocusController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import okhttp3.OkHttpClient

/**
 * Every constructor argument is a shared reference kept for the life of the instance. The class
 * adds no state of its own, so two instances built from the same holders make identical calls.
 */
internal class NearbyCategorySearchLambda(
    private val activeNearbyCategory: MutableState<String?>,
    private val appContext: Context,
    private val cameraPositionState: CameraPositionState,
    private val scope: CoroutineScope,
    private val currentLocation: MutableState<LatLng?>,
    private val showSettingsSheet: MutableState<Boolean>,
    private val selectedNearbyPlace: MutableState<NearbyPlace?>,
    private val currentInstruction: MutableState<String>,
    private val placesAndroidPackage: String,
    private val placesAndroidCert: String,
    private val httpClient: OkHttpClient,
    private val nearbyPlaces: MutableState<List<NearbyPlace>>,
    private val prefs: SharedPreferences,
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
    private val chillMode: MutableState<Boolean>,
    private val pgMode: MutableState<String>,
    private val selectedDriverName: MutableState<String>,
    private val truckerLingoMode: MutableState<Boolean>,
    private val driverGender: MutableState<String>,
    private val isRerouting: MutableState<Boolean>,
    private val searchingForValidReroute: MutableState<Boolean>,
    private val hasRouteStartedMoving: MutableState<Boolean>,
    private val rerouteAnnouncementCompleted: MutableState<Boolean>,
    private val rerouteRouteReplacedAtMillis: MutableState<Long>,
    private val travelMode: MutableState<TravelMode>,
) : Function0<Unit> {
    // Each invocation makes exactly one searchNearbyCategory call and does nothing before or after
    // it.
    override fun invoke() {
        // activeNearbyCategory is passed twice: once as the holder, and once through category as
        // its value at this moment. So a change made to the holder after construction is still
        // picked up here, and a null category is passed on as null. showSettingsSheet is passed
        // under the parameter name showSettings. forceRefresh is fixed at true, so no call through
        // this callback asks for a non-forced search.
        searchNearbyCategory(
            context = appContext,
            cameraPositionState = cameraPositionState,
            scope = scope,
            currentLocation = currentLocation,
            showSettings = showSettingsSheet,
            activeNearbyCategory = activeNearbyCategory,
            selectedNearbyPlace = selectedNearbyPlace,
            currentInstruction = currentInstruction,
            placesAndroidPackage = placesAndroidPackage,
            placesAndroidCert = placesAndroidCert,
            httpClient = httpClient,
            nearbyPlaces = nearbyPlaces,
            prefs = prefs,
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
            rerouteAnnouncementCompleted = rerouteAnnouncementCompleted,
            rerouteRouteReplacedAtMillis = rerouteRouteReplacedAtMillis,
            travelMode = travelMode,
            category = activeNearbyCategory.value,
            forceRefresh = true,
        )
    }
}
