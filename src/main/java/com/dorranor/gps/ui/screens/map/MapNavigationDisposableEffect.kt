/*
 * Starts GPS-driven navigation for a Compose DisposableEffect body and supplies what runs when
 * that effect is disposed. On each invocation it checks for a location permission. With a
 * permission, it builds a high-accuracy location request and registers a
 * MapNavigationLocationCallback on the main looper. It then returns StopLocationAndVoiceOnDispose,
 * which gets the same client and callback instance. Without a permission, it requests no updates
 * and returns StopVoiceOnDispose, which gets only the voice-playback holders. All screen state
 * lives in caller-owned MutableState holders that this class only forwards, so the callback, the
 * dispose results and the screen share one set of values.
 */
package com.dorranor.gps.ui.screens.map

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.dorranor.gps.data.model.RouteStep
import com.dorranor.gps.voice.NavigationAudioFocusController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import okhttp3.OkHttpClient

/**
 * Implements Function1 of DisposableEffectScope to DisposableEffectResult, so an instance has the
 * exact shape of an effect body and can be passed where one is expected. The effect reads almost
 * none of its constructor values itself; nearly all are relayed to the callback. destination,
 * reportExpirationMillis and reportAlertDistanceMeters are plain values fixed when the instance is
 * built. The MutableState holders, by contrast, let the callback see current values on every fix.
 */
internal class MapNavigationDisposableEffect(
    private val appContext: Context,
    private val fusedLocationClient: FusedLocationProviderClient,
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
    private val scope: CoroutineScope,
    private val currentBearing: MutableState<Float>,
    private val hasCurrentBearing: MutableState<Boolean>,
    private val currentSpeedMph: MutableState<Int>,
    private val isNavigating: MutableState<Boolean>,
    private val hasRouteStartedMoving: MutableState<Boolean>,
    private val travelMode: MutableState<TravelMode>,
    private val lastWalkingMovementLat: MutableState<Double?>,
    private val lastWalkingMovementLng: MutableState<Double?>,
    private val walkingMovementAccumulatedMeters: MutableState<Float>,
    private val selectedDriverName: MutableState<String>,
    private val consecutiveMovementSamples: MutableState<Int>,
    private val currentLocation: MutableState<LatLng?>,
    private val googleRoadsSpeedLimitDenied: MutableState<Boolean>,
    private val lastSpeedLimitFailureTime: MutableState<Long>,
    private val lastSpeedLimitLookupLat: MutableState<Double?>,
    private val lastSpeedLimitLookupLng: MutableState<Double?>,
    private val lastSpeedLimitLookupTime: MutableState<Long>,
    private val httpClient: OkHttpClient,
    private val speedLimitMph: MutableState<Int?>,
    private val speedLimitUnavailable: MutableState<Boolean>,
    private val prefs: SharedPreferences,
    private val idleChatMode: MutableState<Boolean>,
    private val sittingIdleSinceTime: MutableState<Long>,
    private val lastSittingIdleLat: MutableState<Double?>,
    private val lastSittingIdleLng: MutableState<Double?>,
    private val lastSittingIdleSpeechTime: MutableState<Long>,
    private val showSpeechTestLab: MutableState<Boolean>,
    private val showSettingsSheet: MutableState<Boolean>,
    private val suggestions: MutableState<List<AddressSuggestion>>,
    private val isRerouting: MutableState<Boolean>,
    private val searchingForValidReroute: MutableState<Boolean>,
    private val pendingRerouteFirstInstruction: MutableState<Boolean>,
    private val currentStepIndex: MutableState<Int>,
    private val routeSteps: MutableState<List<RouteStep>>,
    private val destinationLat: MutableState<Double?>,
    private val destinationLng: MutableState<Double?>,
    private val lastCriticalSpeechTime: MutableState<Long>,
    private val chillMode: MutableState<Boolean>,
    private val pgMode: MutableState<String>,
    private val preRouteIdleTimerStartTime: MutableState<Long>,
    private val lastIdleTalkTime: MutableState<Long>,
    private val driverGender: MutableState<String>,
    private val lastSittingIdleLine: MutableState<String?>,
    private val soundMode: MutableState<String>,
    private val rerouteFirstInstructionText: MutableState<String>,
    private val truckerLingoMode: MutableState<Boolean>,
    private val rerouteAnnouncementCompleted: MutableState<Boolean>,
    private val rerouteRouteReplacedAtMillis: MutableState<Long>,
    private val reports: MutableState<List<MapReport>>,
    private val reportExpirationMillis: Long,
    private val reportAlertDistanceMeters: Float,
    private val alertedReportKeys: MutableState<Set<String>>,
    private val routePoints: MutableState<List<LatLng>>,
    private val routeProgressIndex: MutableState<Int>,
    private val hasAnnouncedArrival: MutableState<Boolean>,
    private val hasAnnouncedPreArrival: MutableState<Boolean>,
    private val currentInstruction: MutableState<String>,
    private val closestDistanceToActiveStep: MutableState<Float>,
    private val walkingMissedTurnSampleCount: MutableState<Int>,
    private val rerouteMissedTurnDetectedAtMillis: MutableState<Long>,
    private val destination: LatLng?,
    private val lastRerouteTime: MutableState<Long>,
    private val rerouteRequestedAtMillis: MutableState<Long>,
    private val rerouteOriginLat: MutableState<Double?>,
    private val rerouteOriginLng: MutableState<Double?>,
    private val rerouteAccuracyMeters: MutableState<Float?>,
    private val rerouteOffRouteDistanceMeters: MutableState<Float?>,
    private val rerouteHeadingDegrees: MutableState<Float?>,
    private val rerouteMissedTurnLat: MutableState<Double?>,
    private val rerouteMissedTurnLng: MutableState<Double?>,
    private val rerouteTrigger: MutableState<Int>,
    private val rerouteTurnAroundIsLastResort: MutableState<Boolean>,
    private val rerouteForwardCandidateCount: MutableState<Int>,
    private val rerouteBackwardCandidateCount: MutableState<Int>,
    private val offRouteSampleCount: MutableState<Int>,
    private val lastSpokenStepIndex: MutableState<Int>,
    private val lastPreTurnSpokenIndex: MutableState<Int>,
    private val lastTurnNowSpokenIndex: MutableState<Int>,
    private val lastPostTurnSpokenIndex: MutableState<Int>,
    private val cameraFollowUser: MutableState<Boolean>,
    private val routeCardExpanded: MutableState<Boolean>,
    private val activeRouteIdleHasSpoken: MutableState<Boolean>,
    private val longDistanceMode: MutableState<Boolean>,
    private val lastIdleChatterLine: MutableState<String?>,
    private val cameraPositionState: CameraPositionState,
    private val northUpMode: MutableState<Boolean>
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    // Each call builds a new local callback. After registration, only the location client and the
    // returned result hold that callback. So the returned result is the only way this code offers
    // to reach that registration again. Calling invoke twice without disposing the first result
    // would leave two callbacks registered against the same shared state.
    override fun invoke(effectScope: DisposableEffectScope): DisposableEffectResult {
        // Either fine or coarse access counts as permission. With only coarse access, the request
        // below still asks for high-accuracy priority, but the platform limits delivered accuracy
        // to what the granted permission allows. Permission is checked only here, when the effect
        // body runs. A grant made while the effect is active changes nothing until invoke runs
        // again.
        val hasLocationPermission =
            ContextCompat.checkSelfPermission(
                appContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(
                        appContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED

        // Without any location permission, no request is built and no callback exists. The
        // returned result still carries every voice-playback holder. That way speech queued or
        // playing from elsewhere on the screen still has a disposal path even though navigation
        // never started.
        if (!hasLocationPermission) {
            // Gets the same ten voice holders, passed in the same order, as the permitted path
            // below. This keeps speech teardown identical in both branches, and location is the
            // only difference between them.
            return StopVoiceOnDispose(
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

        // Asks for a fix about every 1000 ms at high-accuracy priority.
        // setMinUpdateDistanceMeters(3f) suppresses a fix that lies less than 3 m from the
        // previously delivered one, even after the interval has passed. For example, a phone
        // moving 1 m per second gets roughly one fix every three seconds instead of every second.
        // A stationary phone may get none, so logic in the callback that relies on repeated fixes
        // sees fewer samples at low speed.
        val locationRequest = LocationRequest.Builder(
            Priority.PRIORITY_HIGH_ACCURACY,
            1000
        )
            .setMinUpdateDistanceMeters(3f)
            .build()

        // Handles every location fix: telemetry, idle speech, reports, route progress and rerouting.
        val locationCallback = MapNavigationLocationCallback(
            scope,
            currentBearing,
            hasCurrentBearing,
            currentSpeedMph,
            isNavigating,
            hasRouteStartedMoving,
            travelMode,
            lastWalkingMovementLat,
            lastWalkingMovementLng,
            walkingMovementAccumulatedMeters,
            selectedDriverName,
            consecutiveMovementSamples,
            currentLocation,
            googleRoadsSpeedLimitDenied,
            lastSpeedLimitFailureTime,
            lastSpeedLimitLookupLat,
            lastSpeedLimitLookupLng,
            lastSpeedLimitLookupTime,
            httpClient,
            speedLimitMph,
            speedLimitUnavailable,
            prefs,
            idleChatMode,
            sittingIdleSinceTime,
            lastSittingIdleLat,
            lastSittingIdleLng,
            lastSittingIdleSpeechTime,
            showSpeechTestLab,
            showSettingsSheet,
            suggestions,
            isRerouting,
            searchingForValidReroute,
            pendingRerouteFirstInstruction,
            isVoicePlaying,
            pendingSpeech,
            currentStepIndex,
            routeSteps,
            destinationLat,
            destinationLng,
            lastCriticalSpeechTime,
            chillMode,
            pgMode,
            preRouteIdleTimerStartTime,
            lastIdleTalkTime,
            driverGender,
            lastSittingIdleLine,
            soundMode,
            navigationAudioFocus,
            currentSpeechPriority,
            speechPlaybackSessionId,
            speechPlaybackJob,
            currentMediaPlayer,
            pendingSpeechPriority,
            lastVoiceText,
            lastVoiceTime,
            rerouteFirstInstructionText,
            truckerLingoMode,
            appContext,
            rerouteAnnouncementCompleted,
            rerouteRouteReplacedAtMillis,
            reports,
            reportExpirationMillis,
            reportAlertDistanceMeters,
            alertedReportKeys,
            routePoints,
            routeProgressIndex,
            hasAnnouncedArrival,
            hasAnnouncedPreArrival,
            currentInstruction,
            closestDistanceToActiveStep,
            walkingMissedTurnSampleCount,
            rerouteMissedTurnDetectedAtMillis,
            destination,
            lastRerouteTime,
            rerouteRequestedAtMillis,
            rerouteOriginLat,
            rerouteOriginLng,
            rerouteAccuracyMeters,
            rerouteOffRouteDistanceMeters,
            rerouteHeadingDegrees,
            rerouteMissedTurnLat,
            rerouteMissedTurnLng,
            rerouteTrigger,
            rerouteTurnAroundIsLastResort,
            rerouteForwardCandidateCount,
            rerouteBackwardCandidateCount,
            offRouteSampleCount,
            lastSpokenStepIndex,
            lastPreTurnSpokenIndex,
            lastTurnNowSpokenIndex,
            lastPostTurnSpokenIndex,
            cameraFollowUser,
            routeCardExpanded,
            activeRouteIdleHasSpoken,
            longDistanceMode,
            lastIdleChatterLine,
            cameraPositionState,
            northUpMode
        )

        // Passing appContext.mainLooper means callback invocations run on the main thread. There
        // the callback's MutableState writes happen on the same thread that drives composition and
        // the camera state. The Task that requestLocationUpdates returns is not awaited, so the
        // dispose result below is built right away, whether or not registration has finished.
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            appContext.mainLooper
        )

        // Gets the exact locationCallback object that was registered just above, alongside the
        // client. A fused-location registration is identified by its callback instance, so
        // removing updates needs this same object. The voice holders match those given to
        // StopVoiceOnDispose in the permission-denied branch.
        return StopLocationAndVoiceOnDispose(
            fusedLocationClient = fusedLocationClient,
            locationCallback = locationCallback,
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
