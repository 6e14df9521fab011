/*
 * Turns each location fix into turn-by-turn guidance. It tracks progress along the route polyline
 * and confirms off-route and arrival states. It moves the active step forward at its maneuver and
 * speaks the pre-arrival, arrival, pre-turn, turn-now, post-turn, report and idle lines. It starts
 * reroutes and picks the new route from the fetched candidates. All shared state comes in as
 * MutableState holders that these functions read and write in place, and every spoken line goes
 * through speak with a NavigationAudioPriority. The once-per-step markers (lastPreTurnSpokenIndex,
 * lastTurnNowSpokenIndex, lastPostTurnSpokenIndex) and closestDistanceToActiveStep tie the step
 * and voice functions together, and triggerReroute resets those markers to -1 so the new route's
 * steps can speak again.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.media.MediaPlayer
import android.util.Log
import androidx.compose.runtime.MutableState
import com.dorranor.gps.VoiceCharacter
import com.dorranor.gps.data.model.RouteStep
import com.dorranor.gps.voice.NavigationAudioFocusController
import com.dorranor.gps.voice.PoliceWarningRepository
import com.google.android.gms.maps.model.LatLng
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/** A point of the route's polyline. */
data class RoutePolylinePoint(val lat: Double, val lng: Double)

/** How far along the polyline the user is: the nearest point, searched only forward of the last. */
object RoutePolylineProgressTracker {
    /** Points searched ahead of the last progress; a jump farther than this is not progress. */
    private const val LOOKAHEAD_POINTS = 40

    /**
     * newIndex is the nearest polyline index found, and previousIndex is the index the caller
     * passed in, unclamped. remainingPoints holds the points from newIndex to the end.
     */
    data class Update(val newIndex: Int, val previousIndex: Int, val remainingPoints: List<RoutePolylinePoint>)

    /**
     * The search window runs from the clamped current index to 40 points past it, so progress
     * never moves backward. Example: with 100 points and current index 10, indices 10..50 are
     * checked; if index 23 is nearest, the result is newIndex 23 with points 23..99 (77 points)
     * remaining. An empty route gives newIndex 0 and an empty remaining list.
     */
    fun update(
        routePoints: List<RoutePolylinePoint>,
        currentLocation: RoutePolylinePoint,
        currentRouteProgressIndex: Int
    ): Update {
        /**
         * An index past the end is clamped to the last point, and a negative index to 0.
         * coerceAtLeast(0) keeps the upper bound at 0 for an empty list, because coerceIn throws
         * when its maximum is below its minimum.
         */
        val from = currentRouteProgressIndex.coerceIn(0, (routePoints.size - 1).coerceAtLeast(0))
        /**
         * For an empty list this is -1, so the range from..to is empty.
         */
        val to = minOf(routePoints.size - 1, from + LOOKAHEAD_POINTS)
        /**
         * minByOrNull keeps the first index among equal distances, so a tie resolves to the point
         * nearer the old progress; an empty range yields null and falls back to from.
         */
        val nearest = (from..to).minByOrNull {
            haversineMeters(routePoints[it].lat, routePoints[it].lng, currentLocation.lat, currentLocation.lng)
        } ?: from
        /**
         * drop(nearest) copies the tail, so the caller gets the points still ahead starting at the
         * matched point itself.
         */
        return Update(nearest, currentRouteProgressIndex, routePoints.drop(nearest))
    }
}

/** Walking counts as started once the fixes add up to 8 m. */
object WalkRouteStartPolicy {
    /**
     * The comparison in hasStartedWalking is inclusive: 7.9 m accumulated is not started, and 8.0
     * m is.
     */
    const val STARTED_WALKING_METERS = 8f

    /**
     * The caller owns the accumulation; this only compares the running total against the
     * threshold.
     */
    fun hasStartedWalking(accumulatedMeters: Float): Boolean = accumulatedMeters >= STARTED_WALKING_METERS
}

/** What a reroute candidate looks like to the walking reroute rules. */
data class WalkingRerouteCandidate(
    val candidateIndex: Int,
    val firstInstruction: String?,
    val pickupDistanceMeters: Float,
    val routeLengthMeters: Float,
    val firstLegalTurnDistanceMeters: Float?,
    val currentHeadingDegrees: Float?,
    val firstSegmentHeadingDegrees: Float?,
    val returnsToMissedTurn: Boolean,
    val explicitTurnAround: Boolean,
    val oldCurrentInstruction: String?,
    val oldNextInstruction: String?,
)

/**
 * One outcome per evaluated candidate, carried in WalkingRerouteCandidateEvaluation.decision. A
 * candidate is either accepted or marked with a single named rejection reason.
 */
enum class WalkingRerouteCandidateDecision {
    ACCEPT,
    REJECT_RETURNS_TO_MISSED_TURN,
    REJECT_STALE_SAME_ROUTE,
    REJECT_BEHIND_USER,
    REJECT_NO_FORWARD_PROGRESS,
}

/**
 * The per-candidate record that the walking selection returns alongside the accepted index. It
 * repeats the candidate's index and first instruction, and adds the decision, the score, the
 * heading difference and the backward, missed-turn and stale flags behind that decision.
 */
data class WalkingRerouteCandidateEvaluation(
    val candidateIndex: Int,
    val decision: WalkingRerouteCandidateDecision,
    val score: Float,
    val headingDeltaDegrees: Float?,
    val firstInstruction: String?,
    val isBackward: Boolean,
    val returnsToMissedTurn: Boolean,
    val staleSameAsOldRoute: Boolean,
)

/**
 * NONE means the candidate passed. The other two values name why a route was set aside as starting
 * from an out-of-date position or as routing backward near the destination.
 */
enum class StaleRouteRejectionReason { NONE, STALE_REQUEST_ORIGIN, NEAR_DEST_ROUTES_BACKWARD }

/**
 * Result of validateRouteCandidateAgainstLatestGps; chooseRerouteRoute reads only rejected. The
 * two destination distances are nullable, matching the nullable destination coordinates passed
 * into that check.
 */
data class StaleRouteValidationResult(
    val rejected: Boolean,
    val reason: StaleRouteRejectionReason,
    val distFromLatestGps: Float,
    val distFirstStepToDest: Float?,
    val distUserToDest: Float?,
)

/** The initial bearing from [from] to [to], 0..360. */
internal fun bearingBetween(from: LatLng, to: LatLng): Float {
    /**
     * The initial-bearing formula on a sphere, with all angles converted to radians first.
     */
    val lat1 = Math.toRadians(from.latitude)
    val lat2 = Math.toRadians(to.latitude)
    val dLng = Math.toRadians(to.longitude - from.longitude)
    /**
     * y and x are the east and north components of the direction toward the target, so atan2(y, x)
     * measures clockwise from north.
     */
    val y = sin(dLng) * cos(lat2)
    val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLng)
    /**
     * atan2 returns -180..180, and safeBearingDegrees wraps that into 0..360. Example: from (0,0)
     * to (0,1), y = sin 1° and x = 0, giving 90 (east); a result of -90 becomes 270. Identical
     * points give atan2(0,0) = 0, which is north.
     */
    return safeBearingDegrees(Math.toDegrees(atan2(y, x)).toFloat())
}

/** Metres from [point] to the segment [a]-[b], on a local flat projection. */
private fun distanceToSegmentMeters(point: LatLng, a: LatLng, b: LatLng): Float {
    // This is a flat local projection centred on the point, so the point sits at the origin and
    // only the two segment ends need converting to metres.
    val metersPerDegreeLat = 110_540.0
    // A degree of longitude shrinks with the cosine of latitude: at 60° it spans about 111,320 ×
    // 0.5 = 55,660 m.
    val metersPerDegreeLng = 111_320.0 * cos(Math.toRadians(point.latitude))
    // Both segment ends become x (east) and y (north) offsets in metres from the point.
    val ax = (a.longitude - point.longitude) * metersPerDegreeLng
    val ay = (a.latitude - point.latitude) * metersPerDegreeLat
    val bx = (b.longitude - point.longitude) * metersPerDegreeLng
    val by = (b.latitude - point.latitude) * metersPerDegreeLat
    // The squared segment length, used to normalise the projection. It is zero when a and b
    // coincide.
    val lengthSquared = (bx - ax) * (bx - ax) + (by - ay) * (by - ay)
    // t is the origin's projection onto the line through a and b, clamped to 0..1 so the closest
    // point stays on the segment. A zero-length segment uses a. Example: a = (-10,5) and b =
    // (10,5) give lengthSquared 400 and t = 200/400 = 0.5.
    val t = if (lengthSquared == 0.0) 0.0 else (-(ax * (bx - ax) + ay * (by - ay)) / lengthSquared).coerceIn(0.0, 1.0)
    // The closest point on the segment; in the example above it is (0,5).
    val x = ax + t * (bx - ax)
    val y = ay + t * (by - ay)
    // The closest point's distance from the origin is the answer; 5 m in the example.
    return Math.sqrt(x * x + y * y).toFloat()
}

/** Metres from [userLocation] to the nearest part of the route; null without a route. */
internal fun distanceFromRouteMeters(routePoints: MutableState<List<LatLng>>, userLocation: LatLng): Float? {
    // The state is read once, so the whole check uses one snapshot of the route.
    val points = routePoints.value
    // With no points the result is null. With a single point it is the straight distance to that
    // point.
    if (points.size < 2) return points.firstOrNull()?.let { calculateDistance(userLocation, it) }
    // This is the minimum over every consecutive pair of points, so a route of n points is checked
    // as n-1 segments.
    return points.zipWithNext().minOf { (a, b) -> distanceToSegmentMeters(userLocation, a, b) }
}

/**
 * Straight-line metres to the destination. The result is null unless both destination coordinates
 * are set.
 */
internal fun distanceToDestinationMeters(
    destinationLat: MutableState<Double?>,
    destinationLng: MutableState<Double?>,
    userLocation: LatLng
): Float? {
    // Either coordinate missing returns null, and callers treat that as "no destination".
    val lat = destinationLat.value ?: return null
    val lng = destinationLng.value ?: return null
    return haversineMeters(userLocation.latitude, userLocation.longitude, lat, lng)
}

/** How near the destination counts as there. */
internal fun destinationArrivalRadiusMeters(travelMode: MutableState<TravelMode>): Float = when (travelMode.value) {
    // hasStrongArrivalConfirmation uses this radius as its arrival limit. maybeSpeakPreArrival
    // uses it as the inner edge of its band: inside it, the pre-arrival line is no longer said.
    TravelMode.WALK -> 15f
    TravelMode.BICYCLE -> 20f
    TravelMode.CAR, TravelMode.TRANSIT -> 30f
}

/** Off route only when the policy's threshold is passed on as many fixes in a row as the mode needs. */
internal fun hasConfirmedOffRoute(
    routePoints: MutableState<List<LatLng>>,
    travelMode: MutableState<TravelMode>,
    currentSpeedMph: MutableState<Int>,
    offRouteSampleCount: MutableState<Int>,
    userLocation: LatLng,
    accuracyMeters: Float?
): Boolean {
    // Without a route the result is false, and the sample counter is left as it was.
    val distance = distanceFromRouteMeters(routePoints, userLocation) ?: return false
    val decision = OffRoutePolicy.evaluate(travelMode.value, distance, accuracyMeters, currentSpeedMph.value)
    // Only consecutive eligible fixes count; any ineligible fix resets the counter to 0. Example:
    // with three confirmations needed, eligible, eligible, ineligible gives 1, 2, 0, and the next
    // three eligible fixes are needed again.
    offRouteSampleCount.value = if (decision.eligible) offRouteSampleCount.value + 1 else 0
    // The counter is not reset on confirmation here, so later eligible fixes keep confirming;
    // triggerReroute is what sets it back to 0.
    return offRouteSampleCount.value >= OffRoutePolicy.confirmationSamples(travelMode.value)
}

/**
 * Arrived: within the arrival radius on a fix precise enough for it, slowed down, and on the last
 * step (or right at the destination); heading away from it on the way past doesn't count.
 */
internal fun hasStrongArrivalConfirmation(
    destinationLat: MutableState<Double?>,
    destinationLng: MutableState<Double?>,
    travelMode: MutableState<TravelMode>,
    routeSteps: MutableState<List<RouteStep>>,
    currentStepIndex: MutableState<Int>,
    hasCurrentBearing: MutableState<Boolean>,
    currentSpeedMph: MutableState<Int>,
    currentBearing: MutableState<Float>,
    userLocation: LatLng,
    location: Location
): Boolean {
    // A missing destination coordinate means no arrival.
    val distance = distanceToDestinationMeters(destinationLat, destinationLng, userLocation) ?: return false
    val radius = destinationArrivalRadiusMeters(travelMode)
    if (distance > radius) return false
    // A fix whose reported error exceeds twice the radius is not trusted for arrival. Walking
    // rejects accuracy over 30 m, for example. A fix without an accuracy value is not rejected by
    // this check.
    if (location.hasAccuracy() && location.accuracy > radius * 2) return false
    // Moving faster than 25 mph rules out arrival; 25 passes and 26 fails.
    if (currentSpeedMph.value > 25) return false
    // Heading away means the current bearing differs from the bearing to the destination by more
    // than 120°. Without a bearing it never counts. The !! reads follow the same two states that
    // distanceToDestinationMeters just found non-null.
    val headingAway = hasCurrentBearing.value && WalkingReroutePolicy.headingDifference(
        currentBearing.value,
        bearingBetween(userLocation, LatLng(destinationLat.value!!, destinationLng.value!!))
    ) > 120f
    // Heading away only blocks arrival outside half the radius. Within half the radius, direction
    // no longer matters.
    if (headingAway && distance > radius / 2) return false
    // Example walking (radius 15): at 10 m on step 2 of a route with last index 4, this is false.
    // At 7 m it is true on any step. With an empty step list lastIndex is -1, so any index
    // satisfies the step test.
    return currentStepIndex.value >= routeSteps.value.lastIndex || distance <= radius / 2
}

/** The line that warns of the destination, once, with the side it is on when the heading is known. */
internal fun maybeSpeakPreArrival(
    hasAnnouncedPreArrival: MutableState<Boolean>,
    hasAnnouncedArrival: MutableState<Boolean>,
    destinationLat: MutableState<Double?>,
    destinationLng: MutableState<Double?>,
    travelMode: MutableState<TravelMode>,
    routeSteps: MutableState<List<RouteStep>>,
    hasCurrentBearing: MutableState<Boolean>,
    currentBearing: MutableState<Float>,
    prefs: SharedPreferences,
    scope: CoroutineScope,
    soundMode: MutableState<String>,
    pendingRerouteFirstInstruction: MutableState<Boolean>,
    navigationAudioFocus: NavigationAudioFocusController,
    currentSpeechPriority: MutableState<NavigationAudioPriority>,
    speechPlaybackSessionId: MutableState<Long>,
    speechPlaybackJob: MutableState<Job?>,
    currentMediaPlayer: MutableState<MediaPlayer?>,
    isVoicePlaying: MutableState<Boolean>,
    pendingSpeech: MutableState<String?>,
    pendingSpeechPriority: MutableState<NavigationAudioPriority?>,
    lastVoiceText: MutableState<String>,
    lastVoiceTime: MutableState<Long>,
    rerouteFirstInstructionText: MutableState<String>,
    lastCriticalSpeechTime: MutableState<Long>,
    chillMode: MutableState<Boolean>,
    pgMode: MutableState<String>,
    selectedDriverName: MutableState<String>,
    truckerLingoMode: MutableState<Boolean>,
    driverGender: MutableState<String>,
    isRerouting: MutableState<Boolean>,
    searchingForValidReroute: MutableState<Boolean>,
    hasRouteStartedMoving: MutableState<Boolean>,
    appContext: Context,
    httpClient: OkHttpClient,
    rerouteAnnouncementCompleted: MutableState<Boolean>,
    rerouteRouteReplacedAtMillis: MutableState<Long>,
    userLocation: LatLng,
) {
    // The line is said once per route. It is never said after arrival and never without route
    // steps.
    if (hasAnnouncedPreArrival.value || hasAnnouncedArrival.value || routeSteps.value.isEmpty()) return
    val distance = distanceToDestinationMeters(destinationLat, destinationLng, userLocation) ?: return
    // The outer edge of the pre-arrival band per mode. Driving, for example, speaks somewhere
    // between 250 m and just over 30 m out.
    val preArrivalMeters = when (travelMode.value) {
        TravelMode.WALK -> 60f
        TravelMode.BICYCLE -> 120f
        TravelMode.CAR, TravelMode.TRANSIT -> 250f
    }
    // Beyond the band nothing is said yet. Inside the arrival radius the moment has passed, so the
    // line is skipped.
    if (distance > preArrivalMeters || distance <= destinationArrivalRadiusMeters(travelMode)) return
    // The flag is set before speaking, so the next fix cannot queue the same line again while this
    // one is still pending.
    hasAnnouncedPreArrival.value = true
    val side = if (hasCurrentBearing.value) {
        val toDestination = bearingBetween(userLocation, LatLng(destinationLat.value!!, destinationLng.value!!))
        // The relative bearing is folded into -180..180, positive to the right. Example:
        // toDestination 10 and heading 350 give (10 - 350 + 540) % 360 - 180 = 20, which reads as
        // "straight ahead". Toward 90 while heading 0 gives 90, which reads as "on your right".
        // Exactly ±25 still counts as straight ahead.
        val relative = ((toDestination - currentBearing.value + 540f) % 360f) - 180f
        when {
            relative > 25f -> " on your right"
            relative < -25f -> " on your left"
            else -> " straight ahead"
        }
    } else ""
    // Example line: "Your destination is 0.2 mi away on your left." A distance under a tenth of a
    // mile reads in feet instead.
    speak(prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName, truckerLingoMode, driverGender, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode, "Your destination is ${formatDistance(distance)} away$side.", NavigationAudioPriority.TURN)
}

/** "We have arrived", the character's arrival line, and navigation ends. */
internal fun speakArrival(
    hasAnnouncedArrival: MutableState<Boolean>,
    hasAnnouncedPreArrival: MutableState<Boolean>,
    isNavigating: MutableState<Boolean>,
    isRerouting: MutableState<Boolean>,
    searchingForValidReroute: MutableState<Boolean>,
    currentInstruction: MutableState<String>,
    prefs: SharedPreferences,
    scope: CoroutineScope,
    soundMode: MutableState<String>,
    pendingRerouteFirstInstruction: MutableState<Boolean>,
    navigationAudioFocus: NavigationAudioFocusController,
    currentSpeechPriority: MutableState<NavigationAudioPriority>,
    speechPlaybackSessionId: MutableState<Long>,
    speechPlaybackJob: MutableState<Job?>,
    currentMediaPlayer: MutableState<MediaPlayer?>,
    isVoicePlaying: MutableState<Boolean>,
    pendingSpeech: MutableState<String?>,
    pendingSpeechPriority: MutableState<NavigationAudioPriority?>,
    lastVoiceText: MutableState<String>,
    lastVoiceTime: MutableState<Long>,
    rerouteFirstInstructionText: MutableState<String>,
    lastCriticalSpeechTime: MutableState<Long>,
    chillMode: MutableState<Boolean>,
    pgMode: MutableState<String>,
    selectedDriverName: MutableState<String>,
    truckerLingoMode: MutableState<Boolean>,
    driverGender: MutableState<String>,
    hasRouteStartedMoving: MutableState<Boolean>,
    appContext: Context,
    httpClient: OkHttpClient,
    rerouteAnnouncementCompleted: MutableState<Boolean>,
    rerouteRouteReplacedAtMillis: MutableState<Long>,
    travelMode: MutableState<TravelMode>,
    text: String
) {
    // The guard makes every later call a no-op until the flag is cleared elsewhere.
    if (hasAnnouncedArrival.value) return
    hasAnnouncedArrival.value = true
    // Marking pre-arrival too keeps maybeSpeakPreArrival silent after arrival.
    hasAnnouncedPreArrival.value = true
    // Any reroute in progress is dropped, so reroute speech and searches stop treating the trip as
    // active.
    isRerouting.value = false
    searchingForValidReroute.value = false
    // Chill mode forces the "clean" wording; otherwise the pg mode string chooses it.
    val mode = if (chillMode.value) "clean" else pgMode.value
    // The shown instruction becomes the arrival text in the mode's wording. The spoken line below
    // starts with it and then adds the character's arrival line.
    currentInstruction.value = CriticalNavigationPhrases.forMode(text, mode)
    val arrivalLine = personalityLineForTravelMode(selectedDriverName, chillMode, pgMode, driverGender, travelMode, "arrival")
    // The line is sent at ARRIVAL priority.
    speak(prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName, truckerLingoMode, driverGender, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode, "${currentInstruction.value} $arrivalLine", NavigationAudioPriority.ARRIVAL)
    isNavigating.value = false
    Log.i("ARRIVAL_AUDIO", "arrived character=${selectedDriverName.value}")
}

/** The maneuver capture radius: the maneuver is done within it, or once passed on the way on. */
private fun maneuverCaptureMeters(travelMode: TravelMode): Float = when (travelMode) {
    // The walking radius is the policy constant. chooseRerouteRoute also uses it to decide whether
    // a candidate passes back through the missed turn.
    TravelMode.WALK -> WalkingReroutePolicy.MANEUVER_CAPTURE_RADIUS_METERS
    TravelMode.BICYCLE -> 15f
    TravelMode.CAR, TravelMode.TRANSIT -> 25f
}

/**
 * The active step's maneuver is at its start. Once the user reaches it (or goes past it), the next
 * step becomes the active one, its instruction shows, and the post-turn line says how far it runs.
 */
internal fun advanceStepIfNeeded(
    currentStepIndex: MutableState<Int>,
    routeSteps: MutableState<List<RouteStep>>,
    closestDistanceToActiveStep: MutableState<Float>,
    currentInstruction: MutableState<String>,
    lastPreTurnSpokenIndex: MutableState<Int>,
    lastTurnNowSpokenIndex: MutableState<Int>,
    lastPostTurnSpokenIndex: MutableState<Int>,
    scope: CoroutineScope,
    isRerouting: MutableState<Boolean>,
    searchingForValidReroute: MutableState<Boolean>,
    prefs: SharedPreferences,
    soundMode: MutableState<String>,
    pendingRerouteFirstInstruction: MutableState<Boolean>,
    navigationAudioFocus: NavigationAudioFocusController,
    currentSpeechPriority: MutableState<NavigationAudioPriority>,
    speechPlaybackSessionId: MutableState<Long>,
    speechPlaybackJob: MutableState<Job?>,
    currentMediaPlayer: MutableState<MediaPlayer?>,
    isVoicePlaying: MutableState<Boolean>,
    pendingSpeech: MutableState<String?>,
    pendingSpeechPriority: MutableState<NavigationAudioPriority?>,
    lastVoiceText: MutableState<String>,
    lastVoiceTime: MutableState<Long>,
    rerouteFirstInstructionText: MutableState<String>,
    lastCriticalSpeechTime: MutableState<Long>,
    chillMode: MutableState<Boolean>,
    pgMode: MutableState<String>,
    selectedDriverName: MutableState<String>,
    truckerLingoMode: MutableState<Boolean>,
    driverGender: MutableState<String>,
    hasRouteStartedMoving: MutableState<Boolean>,
    appContext: Context,
    httpClient: OkHttpClient,
    rerouteAnnouncementCompleted: MutableState<Boolean>,
    rerouteRouteReplacedAtMillis: MutableState<Long>,
    travelMode: MutableState<TravelMode>,
    userLocation: LatLng,
) {
    val steps = routeSteps.value
    val index = currentStepIndex.value
    val step = steps.getOrNull(index) ?: return
    // This is the distance to the active step's start, which is where its maneuver happens.
    val toManeuver = haversineMeters(userLocation.latitude, userLocation.longitude, step.startLat, step.startLng)
    // The closest approach is kept across fixes. It stays until the step advances, and
    // handlePreTurnVoice updates the same value.
    if (toManeuver < closestDistanceToActiveStep.value) closestDistanceToActiveStep.value = toManeuver
    val capture = maneuverCaptureMeters(travelMode.value)
    // Passed means the user came within twice the capture radius and is now more than one radius
    // beyond that closest point. Example driving (capture 25): closest 30 m, which is at most 50,
    // and now 60 m, which exceeds 55, so the maneuver counts as passed.
    val passed = closestDistanceToActiveStep.value <= capture * 2 && toManeuver > closestDistanceToActiveStep.value + capture
    // The first step's maneuver is the route's start, done once the user is under way.
    if (index > 0 && toManeuver > capture && !passed) return
    // The last step's maneuver leads to the destination, where arrival takes over.
    if (index >= steps.lastIndex) return
    // Advancing moves exactly one step per call. Several missed maneuvers take several fixes to
    // catch up.
    currentStepIndex.value = index + 1
    // MAX_VALUE makes the next step's first distance become its closest approach.
    closestDistanceToActiveStep.value = Float.MAX_VALUE
    // The new active step's instruction is what the user follows next.
    currentInstruction.value = steps[index + 1].instruction
    Log.i("ROUTE_PROGRESS", "step advanced to ${index + 1} instruction=\"${currentInstruction.value}\"")
    // The post-turn line is said once per completed step, and not while the policy suppresses
    // old-route speech during a reroute search.
    if (lastPostTurnSpokenIndex.value != index && !WalkingReroutePolicy.shouldSuppressOldRouteSpeech(searchingForValidReroute.value)) {
        lastPostTurnSpokenIndex.value = index
        // The distance text comes from the step just completed. Its maneuver is at its start, so
        // its length is the stretch now being driven after that maneuver.
        speak(prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName, truckerLingoMode, driverGender, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode, "Now stay on it for ${step.distanceText}.", NavigationAudioPriority.TURN)
    }
}

/** The turn-now line of a maneuver, in the pg mode's words. */
internal fun turnNowLine(instruction: String, mode: String): String = CriticalNavigationPhrases.forMode(
    when (WalkingTurnPhraseBuilder.bustThisDirection(instruction)) {
        "right" -> "Bust this right."
        "left" -> "Bust this left."
        else -> instruction
    },
    mode
)

/**
 * Before the active maneuver: "In 400 ft, turn left onto …" once in the early distance band, then
 * the turn-now line once when it is close (walking, city and highway bands).
 */
internal fun handlePreTurnVoice(
    hasRouteStartedMoving: MutableState<Boolean>,
    isRerouting: MutableState<Boolean>,
    searchingForValidReroute: MutableState<Boolean>,
    currentStepIndex: MutableState<Int>,
    routeSteps: MutableState<List<RouteStep>>,
    closestDistanceToActiveStep: MutableState<Float>,
    travelMode: MutableState<TravelMode>,
    currentSpeedMph: MutableState<Int>,
    chillMode: MutableState<Boolean>,
    pgMode: MutableState<String>,
    lastPreTurnSpokenIndex: MutableState<Int>,
    selectedDriverName: MutableState<String>,
    prefs: SharedPreferences,
    scope: CoroutineScope,
    soundMode: MutableState<String>,
    pendingRerouteFirstInstruction: MutableState<Boolean>,
    navigationAudioFocus: NavigationAudioFocusController,
    currentSpeechPriority: MutableState<NavigationAudioPriority>,
    speechPlaybackSessionId: MutableState<Long>,
    speechPlaybackJob: MutableState<Job?>,
    currentMediaPlayer: MutableState<MediaPlayer?>,
    isVoicePlaying: MutableState<Boolean>,
    pendingSpeech: MutableState<String?>,
    pendingSpeechPriority: MutableState<NavigationAudioPriority?>,
    lastVoiceText: MutableState<String>,
    lastVoiceTime: MutableState<Long>,
    rerouteFirstInstructionText: MutableState<String>,
    lastCriticalSpeechTime: MutableState<Long>,
    truckerLingoMode: MutableState<Boolean>,
    driverGender: MutableState<String>,
    appContext: Context,
    httpClient: OkHttpClient,
    rerouteAnnouncementCompleted: MutableState<Boolean>,
    rerouteRouteReplacedAtMillis: MutableState<Long>,
    lastTurnNowSpokenIndex: MutableState<Int>,
    userLocation: LatLng,
) {
    // Nothing is said before the route has started moving or during a reroute.
    if (!hasRouteStartedMoving.value || isRerouting.value) return
    if (WalkingReroutePolicy.shouldSuppressOldRouteSpeech(searchingForValidReroute.value)) return
    val index = currentStepIndex.value
    // The first step's instruction was said as navigation started.
    if (index == 0) return
    val step = routeSteps.value.getOrNull(index) ?: return
    // This is the straight distance to the active maneuver at the step's start.
    val distance = haversineMeters(userLocation.latitude, userLocation.longitude, step.startLat, step.startLng)
    // Nothing is said of a maneuver the user is already leaving behind.
    val approaching = distance <= closestDistanceToActiveStep.value + 5f
    // This closest distance is shared with advanceStepIfNeeded, which resets it when the step
    // advances.
    if (distance < closestDistanceToActiveStep.value) closestDistanceToActiveStep.value = distance
    if (!approaching) return
    // Highway bands are chosen by speed alone, 50 mph and up, and never while walking.
    val highway = currentSpeedMph.value >= 50
    // Each mode has an early band (min..max) for the "In …" line and a close distance for the
    // turn-now line.
    val (earlyMin, earlyMax, close) = when {
        travelMode.value == TravelMode.WALK -> Triple(WalkingTurnPhraseBuilder.WALK_EARLY_MIN_DIST, WalkingTurnPhraseBuilder.WALK_EARLY_MAX_DIST, WalkingTurnPhraseBuilder.WALK_CLOSE_DIST)
        highway -> Triple(WalkingTurnPhraseBuilder.CAR_HIGHWAY_EARLY_MIN, WalkingTurnPhraseBuilder.CAR_HIGHWAY_EARLY_MAX, WalkingTurnPhraseBuilder.CAR_HIGHWAY_CLOSE)
        else -> Triple(WalkingTurnPhraseBuilder.CAR_CITY_EARLY_MIN, WalkingTurnPhraseBuilder.CAR_CITY_EARLY_MAX, WalkingTurnPhraseBuilder.CAR_CITY_CLOSE)
    }
    // Chill mode forces the clean wording here as in the other speech paths.
    val mode = if (chillMode.value) "clean" else pgMode.value
    // The close check comes first, so a distance that falls in both bands gives the turn-now line.
    if (distance <= close) {
        if (lastTurnNowSpokenIndex.value == index) return
        lastTurnNowSpokenIndex.value = index
        // Marking the pre-turn index as well stops the early line from playing after the turn-now
        // line.
        lastPreTurnSpokenIndex.value = index
        speak(prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName, truckerLingoMode, driverGender, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode, turnNowLine(step.instruction, mode), NavigationAudioPriority.TURN)
    } else if (distance in earlyMin..earlyMax && lastPreTurnSpokenIndex.value != index) {
        lastPreTurnSpokenIndex.value = index
        // Example: 120 m out gives 120 × 3.28084 = 393.7, shown as "In 393 ft, …", because 120 m
        // is under 0.1 mi.
        speak(prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName, truckerLingoMode, driverGender, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode, "In ${formatDistance(distance)}, ${step.instruction}", NavigationAudioPriority.TURN)
    }
}

/** Idle talk on an active route, as ActiveRouteIdleEvaluator allows it. */
internal fun maybeIdleTalk(
    chillMode: MutableState<Boolean>,
    pgMode: MutableState<String>,
    currentStepIndex: MutableState<Int>,
    routeSteps: MutableState<List<RouteStep>>,
    lastIdleTalkTime: MutableState<Long>,
    travelMode: MutableState<TravelMode>,
    activeRouteIdleHasSpoken: MutableState<Boolean>,
    lastCriticalSpeechTime: MutableState<Long>,
    idleChatMode: MutableState<Boolean>,
    longDistanceMode: MutableState<Boolean>,
    isNavigating: MutableState<Boolean>,
    hasRouteStartedMoving: MutableState<Boolean>,
    pendingRerouteFirstInstruction: MutableState<Boolean>,
    isRerouting: MutableState<Boolean>,
    searchingForValidReroute: MutableState<Boolean>,
    isVoicePlaying: MutableState<Boolean>,
    pendingSpeech: MutableState<String?>,
    selectedDriverName: MutableState<String>,
    driverGender: MutableState<String>,
    lastIdleChatterLine: MutableState<String?>,
    sittingIdleSinceTime: MutableState<Long>,
    lastSittingIdleLat: MutableState<Double?>,
    lastSittingIdleLng: MutableState<Double?>,
    prefs: SharedPreferences,
    scope: CoroutineScope,
    soundMode: MutableState<String>,
    navigationAudioFocus: NavigationAudioFocusController,
    currentSpeechPriority: MutableState<NavigationAudioPriority>,
    speechPlaybackSessionId: MutableState<Long>,
    speechPlaybackJob: MutableState<Job?>,
    currentMediaPlayer: MutableState<MediaPlayer?>,
    pendingSpeechPriority: MutableState<NavigationAudioPriority?>,
    lastVoiceText: MutableState<String>,
    lastVoiceTime: MutableState<Long>,
    rerouteFirstInstructionText: MutableState<String>,
    truckerLingoMode: MutableState<Boolean>,
    appContext: Context,
    httpClient: OkHttpClient,
    rerouteAnnouncementCompleted: MutableState<Boolean>,
    rerouteRouteReplacedAtMillis: MutableState<Long>,
    userLocation: LatLng,
) {
    // One timestamp is used for every elapsed-time input and for all the state stamped below.
    val now = System.currentTimeMillis()
    val walking = travelMode.value == TravelMode.WALK
    // There is no step past the end of the route, so the distance to the turn is then null.
    val step = routeSteps.value.getOrNull(currentStepIndex.value)
    // The evaluator gets a snapshot of every gate. The critical-speech cooldown remaining is
    // clamped to 0 once the cooldown has passed.
    val blocked = ActiveRouteIdleEvaluator.blockReason(
        ActiveRouteIdleInput(
            idleChatMode = idleChatMode.value,
            longDistanceMode = longDistanceMode.value,
            isNavigating = isNavigating.value,
            hasRouteStartedMoving = hasRouteStartedMoving.value,
            pendingRerouteFirstInstruction = pendingRerouteFirstInstruction.value,
            isRerouting = isRerouting.value,
            searchingForValidReroute = searchingForValidReroute.value,
            isVoicePlaying = isVoicePlaying.value,
            hasPendingSpeech = pendingSpeech.value != null,
            distanceToTurnMeters = step?.let { haversineMeters(userLocation.latitude, userLocation.longitude, it.startLat, it.startLng) },
            criticalCooldownRemainingMillis = (IdleChatterPolicy.CRITICAL_SPEECH_COOLDOWN_MILLIS - (now - lastCriticalSpeechTime.value)).coerceAtLeast(0L),
            timeSinceLastIdleMillis = now - lastIdleTalkTime.value,
            activeRouteIdleHasSpoken = activeRouteIdleHasSpoken.value,
            isWalking = walking
        )
    )
    // Any block reason stops idle talk for this fix; nothing is stamped, so the next fix is
    // evaluated afresh.
    if (blocked != null) return
    // Long-distance mode asks the character for its long-distance lines instead of the plain idle
    // ones.
    val context = if (longDistanceMode.value) "long_distance" else "idle"
    // freshLine is handed the last idle line along with the generator that produces a candidate.
    val line = freshLine(lastIdleChatterLine.value) {
        personalityLineForTravelMode(selectedDriverName, chillMode, pgMode, driverGender, travelMode, context, truckerLingo = truckerLingoMode.value)
    }
    // Stamping the time and the spoken flag feeds the evaluator's interval and once-spoken inputs
    // on later fixes.
    lastIdleTalkTime.value = now
    activeRouteIdleHasSpoken.value = true
    lastIdleChatterLine.value = line
    // The sitting-idle timer and its anchor position restart here, at the moment idle talk is
    // said.
    sittingIdleSinceTime.value = now
    lastSittingIdleLat.value = userLocation.latitude
    lastSittingIdleLng.value = userLocation.longitude
    // Idle lines go out at IDLE priority.
    speak(prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName, truckerLingoMode, driverGender, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode, line, NavigationAudioPriority.IDLE)
}

/** Reports past their life are dropped. */
internal fun cleanupExpiredReports(reports: MutableState<List<MapReport>>, expirationMillis: Long) {
    // One timestamp is applied to every report.
    val now = System.currentTimeMillis()
    // A report is kept only while its age is strictly under the expiration. Example: expiration
    // 1000 ms and a report created 1000 ms ago means it is dropped.
    reports.value = reports.value.filter { now - it.createdAtMillis < expirationMillis }
}

/** A report within [reportAlertDistanceMeters] is announced once; police in the character's own warning. */
internal fun checkReportAlerts(
    reportAlertDistanceMeters: Float,
    reports: MutableState<List<MapReport>>,
    alertedReportKeys: MutableState<Set<String>>,
    prefs: SharedPreferences,
    scope: CoroutineScope,
    soundMode: MutableState<String>,
    pendingRerouteFirstInstruction: MutableState<Boolean>,
    navigationAudioFocus: NavigationAudioFocusController,
    currentSpeechPriority: MutableState<NavigationAudioPriority>,
    speechPlaybackSessionId: MutableState<Long>,
    speechPlaybackJob: MutableState<Job?>,
    currentMediaPlayer: MutableState<MediaPlayer?>,
    isVoicePlaying: MutableState<Boolean>,
    pendingSpeech: MutableState<String?>,
    pendingSpeechPriority: MutableState<NavigationAudioPriority?>,
    lastVoiceText: MutableState<String>,
    lastVoiceTime: MutableState<Long>,
    rerouteFirstInstructionText: MutableState<String>,
    lastCriticalSpeechTime: MutableState<Long>,
    chillMode: MutableState<Boolean>,
    pgMode: MutableState<String>,
    selectedDriverName: MutableState<String>,
    truckerLingoMode: MutableState<Boolean>,
    driverGender: MutableState<String>,
    isRerouting: MutableState<Boolean>,
    searchingForValidReroute: MutableState<Boolean>,
    hasRouteStartedMoving: MutableState<Boolean>,
    appContext: Context,
    httpClient: OkHttpClient,
    rerouteAnnouncementCompleted: MutableState<Boolean>,
    rerouteRouteReplacedAtMillis: MutableState<Long>,
    travelMode: MutableState<TravelMode>,
    userLocation: LatLng,
) {
    // Reports are scanned in list order, and the first one not yet alerted and within range is the
    // one spoken.
    for (report in reports.value) {
        // Type, position and creation time together identify a report. Two reports matching on all
        // three share one key and alert once.
        val key = "${report.type}@${report.lat},${report.lng}@${report.createdAtMillis}"
        if (key in alertedReportKeys.value) continue
        val distance = haversineMeters(userLocation.latitude, userLocation.longitude, report.lat, report.lng)
        // Reports farther than the alert distance are skipped without being marked, so they can
        // alert later when the user comes near.
        if (distance > reportAlertDistanceMeters) continue
        // The key is added before speaking, as a new set assigned back to the state.
        alertedReportKeys.value = alertedReportKeys.value + key
        // The police check compares against "POLICE" ignoring case, so "Police" also matches.
        val line = if (report.type.equals(ReportSymbol.POLICE.name, ignoreCase = true)) {
            // Police reports use the character's own warning line, chosen by voice character and
            // gender.
            PoliceWarningRepository.getPoliceLine(VoiceCharacter.fromName(selectedDriverName.value), driverGenderOf(driverGender.value))
        } else {
            "Heads up, ${report.type.lowercase(Locale.US)} reported ${formatDistance(distance)} ahead."
        }
        // Example for other kinds: a "Hazard" report 300 m away gives "Heads up, hazard reported
        // 0.2 mi ahead." It goes out at SPEED priority.
        speak(prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName, truckerLingoMode, driverGender, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode, line, NavigationAudioPriority.SPEED)
        // At most one alert per call; other reports in range wait for later calls.
        return
    }
}

/**
 * Starts a reroute from [userLocation]: the old route's guidance stops, the reroute line is said,
 * and the route fetch looks for a new route (rerouteTrigger). Declined while one is under way,
 * within the mode's cooldown, or right at the destination.
 */
internal fun triggerReroute(
    destination: LatLng?,
    destinationLat: MutableState<Double?>,
    destinationLng: MutableState<Double?>,
    travelMode: MutableState<TravelMode>,
    lastRerouteTime: MutableState<Long>,
    isRerouting: MutableState<Boolean>,
    rerouteRequestedAtMillis: MutableState<Long>,
    rerouteOriginLat: MutableState<Double?>,
    rerouteOriginLng: MutableState<Double?>,
    rerouteAccuracyMeters: MutableState<Float?>,
    rerouteOffRouteDistanceMeters: MutableState<Float?>,
    currentBearing: MutableState<Float>,
    hasCurrentBearing: MutableState<Boolean>,
    rerouteHeadingDegrees: MutableState<Float?>,
    routeSteps: MutableState<List<RouteStep>>,
    currentStepIndex: MutableState<Int>,
    rerouteMissedTurnLat: MutableState<Double?>,
    rerouteMissedTurnLng: MutableState<Double?>,
    searchingForValidReroute: MutableState<Boolean>,
    rerouteTrigger: MutableState<Int>,
    soundMode: MutableState<String>,
    pendingRerouteFirstInstruction: MutableState<Boolean>,
    rerouteAnnouncementCompleted: MutableState<Boolean>,
    rerouteFirstInstructionText: MutableState<String>,
    rerouteTurnAroundIsLastResort: MutableState<Boolean>,
    rerouteForwardCandidateCount: MutableState<Int>,
    rerouteBackwardCandidateCount: MutableState<Int>,
    offRouteSampleCount: MutableState<Int>,
    walkingMissedTurnSampleCount: MutableState<Int>,
    pendingSpeech: MutableState<String?>,
    pendingSpeechPriority: MutableState<NavigationAudioPriority?>,
    rerouteMissedTurnDetectedAtMillis: MutableState<Long>,
    currentInstruction: MutableState<String>,
    lastSpokenStepIndex: MutableState<Int>,
    lastPreTurnSpokenIndex: MutableState<Int>,
    lastTurnNowSpokenIndex: MutableState<Int>,
    lastPostTurnSpokenIndex: MutableState<Int>,
    isNavigating: MutableState<Boolean>,
    cameraFollowUser: MutableState<Boolean>,
    routeCardExpanded: MutableState<Boolean>,
    chillMode: MutableState<Boolean>,
    pgMode: MutableState<String>,
    selectedDriverName: MutableState<String>,
    driverGender: MutableState<String>,
    prefs: SharedPreferences,
    scope: CoroutineScope,
    navigationAudioFocus: NavigationAudioFocusController,
    currentSpeechPriority: MutableState<NavigationAudioPriority>,
    speechPlaybackSessionId: MutableState<Long>,
    speechPlaybackJob: MutableState<Job?>,
    currentMediaPlayer: MutableState<MediaPlayer?>,
    isVoicePlaying: MutableState<Boolean>,
    lastVoiceText: MutableState<String>,
    lastVoiceTime: MutableState<Long>,
    lastCriticalSpeechTime: MutableState<Long>,
    truckerLingoMode: MutableState<Boolean>,
    hasRouteStartedMoving: MutableState<Boolean>,
    appContext: Context,
    httpClient: OkHttpClient,
    rerouteRouteReplacedAtMillis: MutableState<Long>,
    userLocation: LatLng,
    distanceFromRouteMeters: Float?,
    accuracyMeters: Float?,
    reason: String,
    distanceToRouteStartMeters: Float? = null,
    headingDeltaDegrees: Float? = null
) {
    // Only one reroute runs at a time; a search for a valid reroute also counts as under way.
    if (isRerouting.value || searchingForValidReroute.value) return
    val now = System.currentTimeMillis()
    // The cooldown is measured from the last reroute that actually started, per travel mode.
    if (now - lastRerouteTime.value < OffRoutePolicy.cooldownMillis(travelMode.value)) return
    // The explicit destination wins. Otherwise both state coordinates must be set, or there is no
    // reroute.
    val end = destination ?: destinationLat.value?.let { lat -> destinationLng.value?.let { LatLng(lat, it) } } ?: return
    // Within the mode's suppression distance of the destination, no reroute starts.
    if (calculateDistance(userLocation, end) <= OffRoutePolicy.destinationSuppressionMeters(travelMode.value)) return
    Log.i("DORRANOR_REROUTE", "reason=$reason offRoute=$distanceFromRouteMeters accuracy=$accuracyMeters pastStart=$distanceToRouteStartMeters headingDelta=$headingDeltaDegrees")
    // The time is stamped only after every check passes, so a declined call does not start the
    // cooldown.
    lastRerouteTime.value = now
    isRerouting.value = true
    searchingForValidReroute.value = true
    rerouteRequestedAtMillis.value = now
    // Origin, accuracy, off-route distance and heading are captured as they were when the reroute
    // was asked for. The heading is null without a bearing.
    rerouteOriginLat.value = userLocation.latitude
    rerouteOriginLng.value = userLocation.longitude
    rerouteAccuracyMeters.value = accuracyMeters
    rerouteOffRouteDistanceMeters.value = distanceFromRouteMeters
    rerouteHeadingDegrees.value = if (hasCurrentBearing.value) currentBearing.value else null
    // A missed turn is recorded only for reasons starting with "walking". It is the active step's
    // start; any other reason leaves both coordinates null.
    val missedStep = routeSteps.value.getOrNull(currentStepIndex.value)?.takeIf { reason.startsWith("walking") }
    rerouteMissedTurnLat.value = missedStep?.startLat
    rerouteMissedTurnLng.value = missedStep?.startLng
    // Candidate counters and both off-route sample counters start from zero for the new search.
    rerouteTurnAroundIsLastResort.value = false
    rerouteForwardCandidateCount.value = 0
    rerouteBackwardCandidateCount.value = 0
    offRouteSampleCount.value = 0
    walkingMissedTurnSampleCount.value = 0
    rerouteMissedTurnDetectedAtMillis.value = 0L
    // The new route's first instruction is now pending, and no reroute announcement has completed
    // yet.
    pendingRerouteFirstInstruction.value = true
    rerouteAnnouncementCompleted.value = false
    rerouteFirstInstructionText.value = ""
    // -1 matches no step index, so every step of the new route counts as not yet spoken.
    lastSpokenStepIndex.value = -1
    lastPreTurnSpokenIndex.value = -1
    lastTurnNowSpokenIndex.value = -1
    lastPostTurnSpokenIndex.value = -1
    // The camera follows the user again and the route card opens for the reroute.
    cameraFollowUser.value = true
    routeCardExpanded.value = true
    // A line queued for the old route is stale now.
    pendingSpeech.value = null
    // The queued priority is cleared together with the queued line.
    pendingSpeechPriority.value = null
    val rerouteLine = personalityLineForTravelMode(selectedDriverName, chillMode, pgMode, driverGender, travelMode, "reroute")
    // The reroute line goes out at REROUTE priority.
    speak(prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName, truckerLingoMode, driverGender, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode, rerouteLine, NavigationAudioPriority.REROUTE)
    // Bumping the counter gives a new value on every reroute, even when the destination is
    // unchanged.
    rerouteTrigger.value += 1
    val mode = if (chillMode.value) "clean" else pgMode.value
    // The joke runs in a separate coroutine started after the reroute line is sent to speak. It
    // receives the same speech state.
    scope.launch {
        speakWrongTurnJoke(
            selectedDriverName.value, mode, driverGender.value, isVoicePlaying, pendingSpeech, travelMode, prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName, truckerLingoMode, driverGender, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis
        )
    }
}

/**
 * The reroute to take among [routes]: those that start where the user is now (not stale, not
 * backward near the destination); walking ones then go through the walking candidate rules, the
 * lowest-scoring accepted one winning; other modes take the first valid one.
 */
internal fun chooseRerouteRoute(
    routes: List<Pair<List<Pair<Double, Double>>, List<RouteStep>>>,
    latestGps: LatLng,
    destinationLat: Double?,
    destinationLng: Double?,
    travelMode: TravelMode,
    currentHeadingDegrees: Float?,
    oldCurrentInstruction: String?,
    oldNextInstruction: String?,
    missedTurn: LatLng?
): RerouteRouteSelection {
    // withIndex keeps each route's original position, so the walking result's index maps back into
    // routes below.
    val valid = routes.withIndex().filter { (_, route) ->
        val first = route.second.first()
        !WalkingReroutePolicy.validateRouteCandidateAgainstLatestGps(
            latestGps.latitude, latestGps.longitude, first.startLat, first.startLng, destinationLat, destinationLng, false
        ).rejected
    }
    // Non-walking modes take the first route that passed validation. If none passed, both the
    // route and the index are null.
    if (travelMode != TravelMode.WALK) {
        return RerouteRouteSelection(valid.firstOrNull()?.value, WalkingRerouteSelectionResult(valid.firstOrNull()?.index, emptyList()))
    }
    val candidates = valid.map { (index, route) ->
        val points = route.first.map { LatLng(it.first, it.second) }
        // The first step supplies the pickup point and the first-leg length below.
        val first = route.second.first()
        WalkingRerouteCandidate(
            candidateIndex = index,
            firstInstruction = route.second.getOrNull(1)?.instruction ?: first.instruction,
            pickupDistanceMeters = calculateDistance(latestGps, LatLng(first.startLat, first.startLng)),
            routeLengthMeters = points.zipWithNext().sumOf { (a, b) -> calculateDistance(a, b).toDouble() }.toFloat(),
            firstLegalTurnDistanceMeters = haversineMeters(first.startLat, first.startLng, first.endLat, first.endLng),
            currentHeadingDegrees = currentHeadingDegrees,
            firstSegmentHeadingDegrees = points.zipWithNext().firstOrNull { (a, b) -> a != b }?.let { (a, b) -> bearingBetween(a, b) },
            returnsToMissedTurn = missedTurn != null && points.drop(1).any { calculateDistance(it, missedTurn) <= WalkingReroutePolicy.MANEUVER_CAPTURE_RADIUS_METERS },
            explicitTurnAround = route.second.any { it.maneuver.startsWith("uturn") || it.instruction.contains("u-turn", ignoreCase = true) },
            oldCurrentInstruction = oldCurrentInstruction,
            oldNextInstruction = oldNextInstruction
        )
    }
    // The walking policy evaluates all candidates and reports which original index, if any, it
    // accepted.
    val result = WalkingReroutePolicy.selectWalkingRerouteCandidate(candidates)
    // The accepted index points into the original routes list; no accepted index gives a null
    // route with the evaluations still returned.
    return RerouteRouteSelection(result.acceptedCandidateIndex?.let { routes[it] }, result)
}
