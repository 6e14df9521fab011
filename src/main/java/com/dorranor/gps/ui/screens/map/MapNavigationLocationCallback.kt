/*
 * Turns each fused location update into live navigation state for the map screen. It stores
 * bearing, speed and position, and detects when a route has really started moving. It then
 * refreshes the speed limit, runs idle chatter and hazard reports, and, while navigating, runs the
 * route pipeline. That pipeline moves polyline progress forward, checks for arrival and
 * pre-arrival, runs walking missed-turn and general off-route reroute checks, advances steps,
 * handles turn prompts and makes the camera follow the user. All state lives in Compose
 * `MutableState` holders owned by the caller and shared with the helper functions, so the order of
 * calls within one update decides what each helper sees.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.util.Log
import androidx.compose.runtime.MutableState
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.dorranor.gps.data.model.RouteStep
import com.dorranor.gps.voice.NavigationAudioFocusController
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * A `LocationCallback` that holds no state of its own beyond the references passed in. Every field
 * is a caller-owned state holder, service or constant that is forwarded, unchanged, into the
 * shared helper functions. Changing a holder here changes what the map screen and the other
 * helpers read on their next access, so adding or reordering steps in `onLocationResult` can
 * change behaviour elsewhere.
 */
internal class MapNavigationLocationCallback(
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
    private val isVoicePlaying: MutableState<Boolean>,
    private val pendingSpeech: MutableState<String?>,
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
    private val navigationAudioFocus: NavigationAudioFocusController,
    private val currentSpeechPriority: MutableState<NavigationAudioPriority>,
    private val speechPlaybackSessionId: MutableState<Long>,
    private val speechPlaybackJob: MutableState<Job?>,
    private val currentMediaPlayer: MutableState<MediaPlayer?>,
    private val pendingSpeechPriority: MutableState<NavigationAudioPriority?>,
    private val lastVoiceText: MutableState<String>,
    private val lastVoiceTime: MutableState<Long>,
    private val rerouteFirstInstructionText: MutableState<String>,
    private val truckerLingoMode: MutableState<Boolean>,
    private val appContext: Context,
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
) : LocationCallback() {
    // Handles one batch of fixes using only its most recent location. The order is fixed: sensor
    // values first, then movement-start detection, then `currentLocation`, the always-on helpers,
    // and last the route-only pipeline. Later steps depend on `hasRouteStartedMoving`,
    // `currentSpeedMph` and the bearing values written earlier in the same call.
    override fun onLocationResult(result: LocationResult) {
        // A result with no last location changes nothing: no state is written and no helper runs.
        val location = result.lastLocation ?: return
        val userLocation = LatLng(location.latitude, location.longitude)
        // Without a bearing on this fix, `currentBearing` keeps its previous value and
        // `hasCurrentBearing` is left as it was. Once a bearing has arrived, later heading checks
        // keep using the last known bearing.
        if (location.hasBearing()) {
            currentBearing.value = safeBearingDegrees(location.bearing)
            hasCurrentBearing.value = true
        }
        // Converts metres per second to mph, so 10 m/s becomes 22.37 and rounds to 22. Negative
        // values are clamped to 0. A fix with no speed keeps the previous mph rather than
        // resetting it to zero.
        currentSpeedMph.value =
            if (location.hasSpeed()) (location.speed * 2.236936f).roundToInt().coerceAtLeast(0) else currentSpeedMph.value

        // Movement start detection for route contexts
        if (isNavigating.value && !hasRouteStartedMoving.value) {
            // Walking uses distance covered rather than speed, because walking speeds are low.
            if (travelMode.value == TravelMode.WALK) {
                val lastMoveLat = lastWalkingMovementLat.value
                val lastMoveLng = lastWalkingMovementLng.value
                if (lastMoveLat != null && lastMoveLng != null) {
                    // Adds the straight-line distance from the previous walking sample. It is
                    // capped at 25 m per sample, so one GPS jump of, say, 80 m counts as only 25 m
                    // toward the start decision.
                    val movementIncrement = calculateDistance(
                        userLocation,
                        LatLng(lastMoveLat, lastMoveLng)
                    ).coerceAtMost(25f)
                    walkingMovementAccumulatedMeters.value += movementIncrement
                }
                // Always stores the current point as the next baseline. On the first sample the
                // stored position is null, so this only seeds the baseline and adds nothing.
                lastWalkingMovementLat.value = userLocation.latitude
                lastWalkingMovementLng.value = userLocation.longitude
                // The decision on whether enough distance has built up belongs to
                // `WalkRouteStartPolicy`. This code only feeds it the running total.
                if (WalkRouteStartPolicy.hasStartedWalking(walkingMovementAccumulatedMeters.value)) {
                    hasRouteStartedMoving.value = true
                    Log.i(
                        "DORRANOR_SPEECH_CONTEXT",
                        "hasRouteStartedMoving=true character=${selectedDriverName.value} travelMode=${travelMode.value} walkAccumulatedMeters=${String.format(Locale.US, "%.1f", walkingMovementAccumulatedMeters.value)} - active contexts now eligible"
                    )
                } else {
                    Log.d(
                        "DORRANOR_SPEECH_CONTEXT",
                        "walk movement accumulating meters=${String.format(Locale.US, "%.1f", walkingMovementAccumulatedMeters.value)} threshold=8.0"
                    )
                }
            } else {
                // Every mode other than walking is gated on speed reaching the shared car movement
                // threshold for enough consecutive samples.
                val speedThresholdMph = PreRouteSpeechGating.CAR_MOVEMENT_THRESHOLD_MPH
                if (currentSpeedMph.value >= speedThresholdMph) {
                    // Counts consecutive fixes at or above the threshold. `PreRouteSpeechGating`
                    // decides how many are enough, so one fast fix alone does not mark the route
                    // as started.
                    consecutiveMovementSamples.value += 1
                    if (PreRouteSpeechGating.shouldMarkRouteStartedMoving(consecutiveMovementSamples.value)) {
                        hasRouteStartedMoving.value = true
                        Log.i("DORRANOR_SPEECH_CONTEXT", "hasRouteStartedMoving=true character=${selectedDriverName.value} speedMph=${currentSpeedMph.value} travelMode=${travelMode.value} consecutiveSamples=${consecutiveMovementSamples.value} - active contexts now eligible")
                    } else {
                        Log.d("DORRANOR_SPEECH_CONTEXT", "movement sample ${consecutiveMovementSamples.value}/2 speedMph=${currentSpeedMph.value} threshold=${speedThresholdMph}mph")
                    }
                } else {
                    // The log line is written only when a streak is actually broken. The counter
                    // is reset on every slow sample either way, so the samples must be
                    // consecutive.
                    if (consecutiveMovementSamples.value > 0) {
                        Log.d("DORRANOR_SPEECH_CONTEXT", "movement sample reset speedMph=${currentSpeedMph.value} < threshold=${speedThresholdMph}mph")
                    }
                    consecutiveMovementSamples.value = 0
                }
            }
        }

        // Published after movement detection and before every helper call below. The helpers that
        // read `currentLocation` therefore see this fix, not the previous one.
        currentLocation.value = userLocation
        Log.d("NAV_LOCATION", "Live location lat=${userLocation.latitude}, lng=${userLocation.longitude}, bearing=${currentBearing.value}, speedMph=${currentSpeedMph.value}")
        // Runs on every fix, whether or not a route is active. The lookup position, time and
        // failure-time holders are passed so the helper can decide whether a new lookup is due.
        // The result lands in `speedLimitMph` and `speedLimitUnavailable`.
        maybeRefreshSpeedLimit(
            scope = scope,
            googleRoadsSpeedLimitDenied = googleRoadsSpeedLimitDenied,
            lastSpeedLimitFailureTime = lastSpeedLimitFailureTime,
            lastSpeedLimitLookupLat = lastSpeedLimitLookupLat,
            lastSpeedLimitLookupLng = lastSpeedLimitLookupLng,
            lastSpeedLimitLookupTime = lastSpeedLimitLookupTime,
            httpClient = httpClient,
            speedLimitMph = speedLimitMph,
            speedLimitUnavailable = speedLimitUnavailable,
            userLocation = userLocation
        )
        // Also runs on every fix, including before any route exists. It receives the speech,
        // reroute and UI-sheet holders so it can check them before speaking and can use the shared
        // playback state.
        maybeSittingIdleTalk(prefs, idleChatMode,
        sittingIdleSinceTime,
        lastSittingIdleLat,
        lastSittingIdleLng,
        currentSpeedMph,
        lastSittingIdleSpeechTime,
        selectedDriverName,
        isNavigating,
        hasRouteStartedMoving,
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
        travelMode,
        driverGender,
        lastSittingIdleLine,
        scope,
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
        httpClient,
        rerouteAnnouncementCompleted,
        rerouteRouteReplacedAtMillis,
        userLocation)
        // Runs before `checkReportAlerts`, so the alert pass sees the report list as it is after
        // cleanup for this fix. `alertedReportKeys` is passed so the alert pass can track which
        // reports it has already alerted on.
        cleanupExpiredReports(reports, reportExpirationMillis)
        checkReportAlerts(reportAlertDistanceMeters, reports, alertedReportKeys, prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName, truckerLingoMode, driverGender, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode, userLocation)
        // Everything below needs an active navigation session with at least one route point. With
        // an empty route, none of the progress, arrival, reroute, step or camera logic runs.
        if (isNavigating.value && routePoints.value.isNotEmpty()) {
            val routePolyline = routePoints.value.map { RoutePolylinePoint(it.latitude, it.longitude) }
            // The current progress index goes in and the new index is written back. This makes
            // each update start from where the previous one left off on the polyline.
            val progressUpdate = RoutePolylineProgressTracker.update(
                routePoints = routePolyline,
                currentLocation = RoutePolylinePoint(userLocation.latitude, userLocation.longitude),
                currentRouteProgressIndex = routeProgressIndex.value
            )
            routeProgressIndex.value = progressUpdate.newIndex
            Log.i(
                "DORRANOR_ROUTE_PROGRESS",
                "nearestPolylineIndex=${progressUpdate.newIndex} previousProgressIndex=${progressUpdate.previousIndex} newProgressIndex=${progressUpdate.newIndex} didProgressMoveForward=${progressUpdate.newIndex > progressUpdate.previousIndex} remainingPolylinePointCount=${progressUpdate.remainingPoints.size} routeReplaced=false"
            )

            // Used only for the log line. The distance is null when no destination coordinates are
            // set, and the log then shows "null".
            val destDistDisplay = distanceToDestinationMeters(destinationLat, destinationLng, userLocation)?.let {
                String.format(Locale.US, "%.1f", it)
            } ?: "null"
            Log.d(
                "ARRIVAL_AUDIO",
                "check dist=$destDistDisplay radius=${
                    destinationArrivalRadiusMeters(
                        travelMode
                    )
                } announced=${hasAnnouncedArrival.value} destLat=${destinationLat.value}"
            )

            // Arrival is checked before any reroute or step logic. It needs the arrival flag to
            // still be false and `hasStrongArrivalConfirmation` to agree using position, step,
            // speed and bearing. Passing the raw `location` lets that check read fix details not
            // copied into state.
            if (!hasAnnouncedArrival.value && hasStrongArrivalConfirmation(destinationLat, destinationLng, travelMode, routeSteps, currentStepIndex, hasCurrentBearing, currentSpeedMph, currentBearing, userLocation, location)) {
                speakArrival(hasAnnouncedArrival, hasAnnouncedPreArrival, isNavigating, isRerouting, searchingForValidReroute, currentInstruction, prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName, truckerLingoMode, driverGender, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode, "WE have arrived.")
                // After arrival is spoken, this fix skips pre-arrival, rerouting, step advance,
                // turn voice, idle talk and the camera update.
                return
            }
            // Pre-arrival is skipped until the route has started moving, so no pre-arrival line is
            // spoken while the user is still standing at the start.
            if (hasRouteStartedMoving.value) maybeSpeakPreArrival(hasAnnouncedPreArrival, hasAnnouncedArrival, destinationLat, destinationLng, travelMode, routeSteps, hasCurrentBearing, currentBearing, prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName, truckerLingoMode, driverGender, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, userLocation)
            // Accuracy becomes null when the fix reports none or a value of 0 or less. Both
            // reroute paths receive null instead of a meaningless radius.
            val accuracyMeters = location.accuracy.takeIf { location.hasAccuracy() && it > 0f }
            // Measured once and shared by the walking missed-turn check and the general off-route
            // check. May be null, and each check handles that case.
            val distanceFromRoute: Float? = distanceFromRouteMeters(routePoints, userLocation)
            // Set when the walking path has already put a reroute in progress. This stops the
            // general off-route check below from starting a second reroute on the same fix.
            var rerouteTriggeredForWalkingFallback = false
            run {
                // The walking missed-turn check runs only for walking, after movement has started,
                // and while no reroute or reroute search is in progress.
                if (travelMode.value == TravelMode.WALK && hasRouteStartedMoving.value && !isRerouting.value && !searchingForValidReroute.value) {
                    // `getOrNull` keeps an index past the end of the step list from throwing. A
                    // missing active or next step makes its distance and heading null, which turns
                    // off the check that needs it.
                    val missedStep = routeSteps.value.getOrNull(currentStepIndex.value)
                    val nextStep = routeSteps.value.getOrNull(currentStepIndex.value + 1)
                    val distanceToRouteStart = missedStep?.let { calculateDistance(userLocation, LatLng(it.startLat, it.startLng)) }
                    val distanceToNextStart = nextStep?.let { calculateDistance(userLocation, LatLng(it.startLat, it.startLng)) }
                    val routeStepHeading = missedStep?.let { bearingBetween(LatLng(it.startLat, it.startLng), LatLng(it.endLat, it.endLng)) }
                    val nextStepHeading = nextStep?.let { bearingBetween(LatLng(it.startLat, it.startLng), LatLng(it.endLat, it.endLng)) }
                    // Heading deltas are computed only once a bearing has been received. Otherwise
                    // they are null and the policy gets no heading to compare.
                    val routeHeadingDelta = if (routeStepHeading != null && hasCurrentBearing.value) {
                        WalkingReroutePolicy.headingDifference(currentBearing.value, routeStepHeading)
                    } else null
                    val nextHeadingDelta = if (nextStepHeading != null && hasCurrentBearing.value) {
                        WalkingReroutePolicy.headingDifference(currentBearing.value, nextStepHeading)
                    } else null

                    // Early forward corner case: the user is near the next maneuver but heading
                    // away from the next step. It uses the next step's heading and the distance to
                    // its start. It also needs a known distance from the route.
                    val isEarlyForwardCornerMiss = distanceFromRoute != null && WalkingReroutePolicy.isEarlyForwardCornerSample(
                        routeStarted = hasRouteStartedMoving.value,
                        accuracyMeters = accuracyMeters,
                        distanceFromRouteMeters = distanceFromRoute,
                        headingDeltaDegrees = nextHeadingDelta,
                        distanceToNextManeuverMeters = distanceToNextStart
                    )
                    // Passed-turn case: compares the closest distance ever recorded to the active
                    // step's start with the current distance to it. It needs the active step, both
                    // distances and the route distance all to be known.
                    val isPassedMissedTurn = missedStep != null && distanceToRouteStart != null && distanceFromRoute != null &&
                        WalkingReroutePolicy.isMissedTurnSample(
                            routeStarted = hasRouteStartedMoving.value,
                            accuracyMeters = accuracyMeters,
                            closestDistanceToManeuverMeters = closestDistanceToActiveStep.value,
                            currentDistanceToManeuverMeters = distanceToRouteStart,
                            distanceFromRouteMeters = distanceFromRoute,
                            headingDeltaDegrees = routeHeadingDelta
                        )
                    val isMissedTurnSample = isEarlyForwardCornerMiss || isPassedMissedTurn
                    // The number of confirming samples depends on which case fired and on the next
                    // heading delta, both decided by `WalkingReroutePolicy`. The counter below is
                    // compared against this number.
                    val requiredSampleCount = WalkingReroutePolicy.requiredReliableSamples(isEarlyForwardCornerMiss, nextHeadingDelta)
                    if (isMissedTurnSample) {
                        // Records the time only on the first sample of a new streak, so the
                        // timestamp marks when the miss was first seen, not the latest sample.
                        if (walkingMissedTurnSampleCount.value == 0) rerouteMissedTurnDetectedAtMillis.value = System.currentTimeMillis()
                        walkingMissedTurnSampleCount.value += 1
                    } else {
                        // A single non-matching sample resets the streak and clears the detection
                        // time to 0L. Confirmation therefore needs consecutive matching fixes.
                        walkingMissedTurnSampleCount.value = 0
                        rerouteMissedTurnDetectedAtMillis.value = 0L
                    }
                    Log.i(
                        "DORRANOR_REROUTE_DECISION",
                        "travelMode=${travelMode.value} currentLocation=${userLocation.latitude},${userLocation.longitude} accuracy=${accuracyMeters ?: "unknown"} currentHeading=${if (hasCurrentBearing.value) currentBearing.value else "unknown"} currentStepIndex=${currentStepIndex.value} distanceToRoute=${distanceFromRoute ?: "unknown"} distanceToNextCorner=${distanceToNextStart ?: "unknown"} distancePastMissedTurn=${distanceToRouteStart ?: "unknown"} headingDeltaFromRoute=${routeHeadingDelta ?: "unknown"} headingDeltaFromNextManeuver=${nextHeadingDelta ?: "unknown"} thresholdFeet=${String.format(Locale.US, "%.1f", 50.03281f)} deviationThresholdFeet=${String.format(Locale.US, "%.1f", 9.84252f)} earlyForwardCornerTrigger=$isEarlyForwardCornerMiss reliableSampleCount=${walkingMissedTurnSampleCount.value} requiredSamples=$requiredSampleCount rerouteStarted=${walkingMissedTurnSampleCount.value >= requiredSampleCount} staleGuidanceSuppressed=${isRerouting.value || searchingForValidReroute.value || walkingMissedTurnSampleCount.value >= requiredSampleCount} rerouteBlockedReason=${if (isMissedTurnSample) "confirming" else "missed_turn_policy"}"
                    )
                    // Fires once the consecutive count reaches the required number. With a
                    // requirement of 2, the first matching fix only logs and the second one calls
                    // `triggerReroute`.
                    if (walkingMissedTurnSampleCount.value >= requiredSampleCount) {
                        // The reason string and heading delta follow the case that fired. An early
                        // corner reports the next-step heading delta, and a passed turn reports
                        // the active-step delta.
                        triggerReroute(destination, destinationLat, destinationLng, travelMode, lastRerouteTime, isRerouting, rerouteRequestedAtMillis, rerouteOriginLat, rerouteOriginLng, rerouteAccuracyMeters, rerouteOffRouteDistanceMeters, currentBearing, hasCurrentBearing, rerouteHeadingDegrees, routeSteps, currentStepIndex, rerouteMissedTurnLat, rerouteMissedTurnLng, searchingForValidReroute, rerouteTrigger, soundMode, pendingRerouteFirstInstruction, rerouteAnnouncementCompleted, rerouteFirstInstructionText, rerouteTurnAroundIsLastResort, rerouteForwardCandidateCount, rerouteBackwardCandidateCount, offRouteSampleCount, walkingMissedTurnSampleCount, pendingSpeech, pendingSpeechPriority, rerouteMissedTurnDetectedAtMillis, currentInstruction, lastSpokenStepIndex, lastPreTurnSpokenIndex, lastTurnNowSpokenIndex, lastPostTurnSpokenIndex, isNavigating, cameraFollowUser, routeCardExpanded, chillMode, pgMode, selectedDriverName, driverGender, prefs, scope, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, lastVoiceText, lastVoiceTime, lastCriticalSpeechTime, truckerLingoMode, hasRouteStartedMoving, appContext, httpClient, rerouteRouteReplacedAtMillis, userLocation, distanceFromRoute, accuracyMeters, if (isEarlyForwardCornerMiss) "walking_early_forward_corner" else "walking_missed_turn", distanceToRouteStart, if (isEarlyForwardCornerMiss) nextHeadingDelta else routeHeadingDelta)
                        // Reads `isRerouting` after the call instead of assuming success. If
                        // `triggerReroute` did not start a reroute, the flag stays false and the
                        // off-route check below may still try.
                        rerouteTriggeredForWalkingFallback = isRerouting.value
                    }
                }
            }
            // General off-route check for all modes. It needs the route to have started and no
            // reroute from the walking path on this fix. `offRouteSampleCount` is passed so
            // `hasConfirmedOffRoute` can require confirmation across fixes.
            if (!rerouteTriggeredForWalkingFallback && hasRouteStartedMoving.value && hasConfirmedOffRoute(routePoints, travelMode, currentSpeedMph, offRouteSampleCount, userLocation, accuracyMeters)) {
                Log.i("ROUTE_PROGRESS", "reroute reason=off_route")
                triggerReroute(destination, destinationLat, destinationLng, travelMode, lastRerouteTime, isRerouting, rerouteRequestedAtMillis, rerouteOriginLat, rerouteOriginLng, rerouteAccuracyMeters, rerouteOffRouteDistanceMeters, currentBearing, hasCurrentBearing, rerouteHeadingDegrees, routeSteps, currentStepIndex, rerouteMissedTurnLat, rerouteMissedTurnLng, searchingForValidReroute, rerouteTrigger, soundMode, pendingRerouteFirstInstruction, rerouteAnnouncementCompleted, rerouteFirstInstructionText, rerouteTurnAroundIsLastResort, rerouteForwardCandidateCount, rerouteBackwardCandidateCount, offRouteSampleCount, walkingMissedTurnSampleCount, pendingSpeech, pendingSpeechPriority, rerouteMissedTurnDetectedAtMillis, currentInstruction, lastSpokenStepIndex, lastPreTurnSpokenIndex, lastTurnNowSpokenIndex, lastPostTurnSpokenIndex, isNavigating, cameraFollowUser, routeCardExpanded, chillMode, pgMode, selectedDriverName, driverGender, prefs, scope, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, lastVoiceText, lastVoiceTime, lastCriticalSpeechTime, truckerLingoMode, hasRouteStartedMoving, appContext, httpClient, rerouteRouteReplacedAtMillis, userLocation, distanceFromRoute, accuracyMeters, "off_route")
            }
            // Step advancing pauses while a reroute is running or being searched for. This keeps
            // the old route's steps from moving forward while the new route is pending.
            if (hasRouteStartedMoving.value && !isRerouting.value && !searchingForValidReroute.value) advanceStepIfNeeded(currentStepIndex, routeSteps, closestDistanceToActiveStep, currentInstruction, lastPreTurnSpokenIndex, lastTurnNowSpokenIndex, lastPostTurnSpokenIndex, scope, isRerouting, searchingForValidReroute, prefs, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName, truckerLingoMode, driverGender, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode, userLocation)
            // Called on every navigating fix, with the started, rerouting and searching flags
            // passed in so the helper can apply its own gating. The spoken-index holders are
            // passed so a prompt for a given step can be tracked across fixes.
            handlePreTurnVoice(hasRouteStartedMoving, isRerouting, searchingForValidReroute, currentStepIndex, routeSteps, closestDistanceToActiveStep, travelMode, currentSpeedMph, chillMode, pgMode, lastPreTurnSpokenIndex, selectedDriverName, prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, truckerLingoMode, driverGender, appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, lastTurnNowSpokenIndex, userLocation)
            // Called last among the speech helpers, after arrival, reroute and turn handling on
            // this fix. It receives the playback and pending-speech state so it can check for
            // other speech before talking.
            maybeIdleTalk(chillMode, pgMode, currentStepIndex, routeSteps, lastIdleTalkTime, travelMode, activeRouteIdleHasSpoken, lastCriticalSpeechTime, idleChatMode, longDistanceMode, isNavigating, hasRouteStartedMoving, pendingRerouteFirstInstruction, isRerouting, searchingForValidReroute, isVoicePlaying, pendingSpeech, selectedDriverName, driverGender, lastIdleChatterLine, sittingIdleSinceTime, lastSittingIdleLat, lastSittingIdleLng, prefs, scope, soundMode, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, truckerLingoMode, appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, userLocation)
            // Camera work runs in a coroutine so it does not block the callback. It first animates
            // to the user at zoom 17.5 over 700 ms.
            if (cameraFollowUser.value) scope.launch {
                val camUpdate = CameraUpdateFactory.newLatLngZoom(userLocation, 17.5f)
                cameraPositionState.animate(camUpdate, 700)
                // Runs after `animate` returns. Unless north-up mode is on, it moves the camera to
                // the same target, keeping the current zoom and tilt, and rotates it to the latest
                // bearing.
                if (!northUpMode.value) cameraPositionState.move(CameraUpdateFactory.newCameraPosition(CameraPosition(userLocation, cameraPositionState.position.zoom, cameraPositionState.position.tilt, currentBearing.value)))
            }
        }
    }
}
