/*
 * Holds the decision rules for walking-navigation rerouting. They check a freshly returned route
 * against the latest GPS fix, classify each GPS sample as a missed turn or an early cut toward the
 * next corner, and choose among reroute candidates. The object holds only constants, and every
 * function takes all its inputs as parameters, so any running sample count lives with the caller.
 * Candidate selection scores each candidate with scoreCandidate, applies rejection rules in a
 * fixed order, and picks the lowest-scoring accepted one. Distances come from haversineMeters, and
 * heading comparisons come from headingDifference, which folds angles into the 0–180 range.
 */
package com.dorranor.gps.ui.screens.map

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object WalkingReroutePolicy {
    /**
     * A missed turn is only considered once the user has come within this distance of the maneuver
     * (see isMissedTurnSample).
     */
    const val MANEUVER_CAPTURE_RADIUS_METERS = 7f
    const val MISSED_TURN_MIN_DISTANCE_METERS = 7.5f
    const val REQUIRED_MISSED_TURN_SAMPLES = 2
    const val REROUTE_RETRY_INTERVAL_MS = 900L
    const val MAX_REROUTE_RETRIES = 8
    // Reject reroute candidates whose origin is more than this far from the user's
    // current position.
    const val STALE_ORIGIN_THRESHOLD_METERS = 18f

    /**
     * When the user is within this range of the destination, a candidate whose first
     * step starts farther from the destination than the user (beyond a small tolerance)
     * is rejected as routing backward.
     */
    const val NEAR_DESTINATION_GUARD_METERS = 40f
    /**
     * These are the early-forward thresholds used by isEarlyForwardCornerSample: the user must be
     * within 15.25 m of the next maneuver, turned at least 45° and at least 3 m off the route.
     */
    const val EARLY_FORWARD_CORNER_LOOKAHEAD_METERS = 15.25f
    const val EARLY_FORWARD_HEADING_DELTA_DEGREES = 45f
    const val EARLY_FORWARD_DEVIATION_METERS = 3f
    /**
     * A heading delta at or above this lets an early-forward sample trigger a reroute by itself in
     * requiredReliableSamples.
     */
    const val STRONG_FORWARD_DEVIATION_DEGREES = 60f
    /**
     * This is the minimum heading change for isMissedTurnSample, and it is lower than the backward
     * threshold below.
     */
    const val MIN_HEADING_DELTA_DEGREES = 55f
    /**
     * scoreCandidate treats a first segment more than this far from the current heading as
     * pointing behind the user.
     */
    const val BACKWARD_HEADING_DELTA_DEGREES = 90f

    fun validateRouteCandidateAgainstLatestGps(
        latestGpsLat: Double,
        latestGpsLng: Double,
        candidateFirstStepStartLat: Double,
        candidateFirstStepStartLng: Double,
        destinationLat: Double?,
        destinationLng: Double?,
        isInitialRoute: Boolean,
    ): StaleRouteValidationResult {
        // This distance is returned in every result, whether the candidate is accepted or
        // rejected.
        val distFromLatestGps = haversineMeters(
            latestGpsLat,
            latestGpsLng,
            candidateFirstStepStartLat,
            candidateFirstStepStartLng,
        )
        // The initial route uses a looser threshold than reroutes.
        val staleThreshold = if (isInitialRoute) 36f else STALE_ORIGIN_THRESHOLD_METERS
        if (distFromLatestGps > staleThreshold) {
            return StaleRouteValidationResult(
                true,
                StaleRouteRejectionReason.STALE_REQUEST_ORIGIN,
                distFromLatestGps,
                null,
                null,
            )
        }
        // The backward check only runs when both destination coordinates are present; a null
        // coordinate skips it.
        if (destinationLat != null && destinationLng != null) {
            val distUserToDest = haversineMeters(latestGpsLat, latestGpsLng, destinationLat, destinationLng)
            if (distUserToDest <= NEAR_DESTINATION_GUARD_METERS) {
                // Example: the user is 20 m from the destination and the first step starts 26 m
                // from it. Since 26 > 20 + 5, the candidate is rejected as routing backward.
                val distFirstStepToDest = haversineMeters(
                    candidateFirstStepStartLat,
                    candidateFirstStepStartLng,
                    destinationLat,
                    destinationLng,
                )
                // 5 m tolerance for GPS jitter and geometry approximations.
                if (distFirstStepToDest > distUserToDest + 5f) {
                    return StaleRouteValidationResult(
                        true,
                        StaleRouteRejectionReason.NEAR_DEST_ROUTES_BACKWARD,
                        distFromLatestGps,
                        distFirstStepToDest,
                        distUserToDest,
                    )
                }
            }
        }
        // A passing result carries only the origin distance; both destination distances stay null.
        return StaleRouteValidationResult(false, StaleRouteRejectionReason.NONE, distFromLatestGps, null, null)
    }

    /**
     * This is true only while a first instruction is pending and the speech that just finished had
     * reroute priority.
     */
    fun shouldReleaseFirstInstruction(
        pendingFirstInstruction: Boolean,
        completedSpeechWasReroutePriority: Boolean,
    ): Boolean = pendingFirstInstruction && completedSpeechWasReroutePriority

    /**
     * Every condition must hold: the user passed within 7 m of the maneuver, has since moved at
     * least 7.5 m from it and at least 7.5 m off the route, and is heading at least 55° away. A
     * null accuracy counts as acceptable, while a null heading delta always fails.
     */
    fun isMissedTurnSample(
        routeStarted: Boolean,
        accuracyMeters: Float?,
        closestDistanceToManeuverMeters: Float,
        currentDistanceToManeuverMeters: Float,
        distanceFromRouteMeters: Float,
        headingDeltaDegrees: Float?,
    ): Boolean =
        routeStarted &&
            (accuracyMeters == null || accuracyMeters <= 35f) &&
            closestDistanceToManeuverMeters <= MANEUVER_CAPTURE_RADIUS_METERS &&
            currentDistanceToManeuverMeters >= MISSED_TURN_MIN_DISTANCE_METERS &&
            distanceFromRouteMeters >= MISSED_TURN_MIN_DISTANCE_METERS &&
            headingDeltaDegrees != null &&
            headingDeltaDegrees >= MIN_HEADING_DELTA_DEGREES

    fun isEarlyForwardCornerSample(
        routeStarted: Boolean,
        accuracyMeters: Float?,
        distanceFromRouteMeters: Float,
        headingDeltaDegrees: Float?,
        distanceToNextManeuverMeters: Float?,
    ): Boolean {
        // Any of these disqualifies the sample: the route has not started, accuracy is worse than
        // 35 m (null accuracy is allowed), or the user is less than 3 m off the route.
        if (!routeStarted || (accuracyMeters != null && accuracyMeters > 35f) ||
            distanceFromRouteMeters < EARLY_FORWARD_DEVIATION_METERS
        ) {
            return false
        }
        // A null heading delta or a null distance to the next maneuver makes the sample fail.
        val headingTurned = headingDeltaDegrees != null &&
            !(headingDeltaDegrees < EARLY_FORWARD_HEADING_DELTA_DEGREES)
        val nearUpcomingCorner = distanceToNextManeuverMeters != null &&
            distanceToNextManeuverMeters <= EARLY_FORWARD_CORNER_LOOKAHEAD_METERS
        return headingTurned && nearUpcomingCorner
    }

    /**
     * Number of reliable GPS samples needed before a reroute fires.
     *
     * A strong early-forward-corner signal (heading delta of at least
     * STRONG_FORWARD_DEVIATION_DEGREES) fires on a single sample; otherwise
     * REQUIRED_MISSED_TURN_SAMPLES are required.
     */
    fun requiredReliableSamples(earlyForwardCorner: Boolean, headingDeltaDegrees: Float?): Int {
        // Example: an early-forward sample with a 65° delta needs 1 sample. At 50°, or when the
        // sample was not early-forward, it needs 2.
        val strongSignal = earlyForwardCorner &&
            headingDeltaDegrees != null &&
            headingDeltaDegrees >= STRONG_FORWARD_DEVIATION_DEGREES
        return if (strongSignal) 1 else REQUIRED_MISSED_TURN_SAMPLES
    }

    /**
     * While a new route is being searched for, old-route speech is suppressed and the active route
     * is hidden, since shouldDrawActiveRoute returns the inverse.
     */
    fun shouldSuppressOldRouteSpeech(searchingForNewRoute: Boolean): Boolean =
        searchingForNewRoute

    fun shouldDrawActiveRoute(searchingForNewRoute: Boolean): Boolean =
        !searchingForNewRoute

    /**
     * During a search, the UI shows a fixed placeholder and drops the next instruction; otherwise
     * both instructions pass through unchanged.
     */
    fun guidanceForUi(
        searchingForNewRoute: Boolean,
        currentInstruction: String,
        nextInstruction: String?,
    ): RerouteGuidanceUi = if (searchingForNewRoute) {
        RerouteGuidanceUi(
            currentInstruction = "Finding better path...",
            nextInstruction = null,
        )
    } else {
        RerouteGuidanceUi(
            currentInstruction = currentInstruction,
            nextInstruction = nextInstruction,
        )
    }

    /**
     * A lower score is better. Route length adds 0.03 per meter, pickup distance adds its meters,
     * and the first legal turn adds 0.2 per meter, with an unknown turn treated as 2,000 m (400
     * points).
     */
    internal fun scoreCandidate(
        pickupDistanceMeters: Float,
        routeLengthMeters: Float,
        firstLegalTurnDistanceMeters: Float?,
        currentHeadingDegrees: Float?,
        firstSegmentHeadingDegrees: Float?,
        returnsToMissedTurn: Boolean,
        explicitTurnAround: Boolean,
    ): ForwardRerouteScore {
        val headingDelta = if (currentHeadingDegrees != null && firstSegmentHeadingDegrees != null) {
            headingDifference(currentHeadingDegrees, firstSegmentHeadingDegrees)
        } else {
            null
        }
        // A candidate is backward if it is an explicit turn-around or its heading delta exceeds
        // 90°; a missing heading never makes it backward on its own.
        val isBackward = explicitTurnAround || (headingDelta != null && headingDelta > BACKWARD_HEADING_DELTA_DEGREES)
        // Branch order matters here. An explicit turn-around gets 100,000 even when its heading is
        // also backward, other backward candidates get 250,000, and forward ones pay 20 per degree
        // beyond 35°. Example: a 50° delta gives (50 − 35) × 20 = 300.
        val backwardPenalty = when {
            explicitTurnAround -> 100_000f
            isBackward -> 250_000f
            headingDelta != null -> max(0f, headingDelta - 35f) * 20f
            else -> 0f
        }
        val missedTurnPenalty = if (returnsToMissedTurn) 250_000f else 0f
        val legalTurnPenalty = (firstLegalTurnDistanceMeters ?: 2_000f) * 0.2f
        // Example: a 400 m route with a 5 m pickup, an unknown legal turn and a 50° delta scores
        // 12 + 5 + 400 + 300 + 0 = 717.
        val score = (routeLengthMeters * 0.03f) +
            pickupDistanceMeters +
            legalTurnPenalty +
            backwardPenalty +
            missedTurnPenalty
        return ForwardRerouteScore(
            score = score,
            headingDeltaDegrees = headingDelta,
            isBackward = isBackward,
            returnsToMissedTurn = returnsToMissedTurn,
        )
    }

    fun selectWalkingRerouteCandidate(candidates: List<WalkingRerouteCandidate>): WalkingRerouteSelectionResult {
        // With no candidates there is no selection and no evaluations, which also makes
        // retryRecommended false.
        if (candidates.isEmpty()) return WalkingRerouteSelectionResult(acceptedCandidateIndex = null, candidateEvaluations = emptyList())
        // These per-candidate facts are computed once, before any decision is made.
        data class PreliminaryEvaluation(val candidate: WalkingRerouteCandidate, val score: ForwardRerouteScore, val sameAsOldRoute: Boolean, val hasForwardProgress: Boolean)
        val seeds = candidates.map { candidate ->
            val firstInstruction = normalizeInstruction(candidate.firstInstruction)
            // A candidate matches the old route when its normalized first instruction is non-blank
            // and equals the old current or next instruction. It shows forward progress when it
            // has a first-segment heading or a non-blank first instruction.
            PreliminaryEvaluation(
                candidate = candidate,
                score = scoreCandidate(
                    pickupDistanceMeters = candidate.pickupDistanceMeters,
                    routeLengthMeters = candidate.routeLengthMeters,
                    firstLegalTurnDistanceMeters = candidate.firstLegalTurnDistanceMeters,
                    currentHeadingDegrees = candidate.currentHeadingDegrees,
                    firstSegmentHeadingDegrees = candidate.firstSegmentHeadingDegrees,
                    returnsToMissedTurn = candidate.returnsToMissedTurn,
                    explicitTurnAround = candidate.explicitTurnAround,
                ),
                sameAsOldRoute = firstInstruction.isNotBlank() &&
                    (firstInstruction == normalizeInstruction(candidate.oldCurrentInstruction) || firstInstruction == normalizeInstruction(candidate.oldNextInstruction)),
                hasForwardProgress = candidate.firstSegmentHeadingDegrees != null || firstInstruction.isNotBlank(),
            )
        }
        // Rejections are checked in this order, and only the first match is recorded. For example,
        // a backward candidate that also repeats the old route is reported as
        // REJECT_STALE_SAME_ROUTE.
        val evaluations = seeds.map { seed ->
            val decision = when {
                seed.score.returnsToMissedTurn -> WalkingRerouteCandidateDecision.REJECT_RETURNS_TO_MISSED_TURN
                seed.sameAsOldRoute -> WalkingRerouteCandidateDecision.REJECT_STALE_SAME_ROUTE
                seed.score.isBackward -> WalkingRerouteCandidateDecision.REJECT_BEHIND_USER
                !seed.hasForwardProgress -> WalkingRerouteCandidateDecision.REJECT_NO_FORWARD_PROGRESS
                else -> WalkingRerouteCandidateDecision.ACCEPT
            }
            WalkingRerouteCandidateEvaluation(
                candidateIndex = seed.candidate.candidateIndex,
                decision = decision,
                score = seed.score.score,
                headingDeltaDegrees = seed.score.headingDeltaDegrees,
                firstInstruction = seed.candidate.firstInstruction,
                isBackward = seed.score.isBackward,
                returnsToMissedTurn = seed.score.returnsToMissedTurn,
                staleSameAsOldRoute = seed.sameAsOldRoute,
            )
        }
        // Among accepted candidates the lowest score wins, and ties go to the earliest in the
        // list. The returned value is the candidate's own candidateIndex, not its list position.
        val accepted = evaluations.filter { it.decision == WalkingRerouteCandidateDecision.ACCEPT }.minByOrNull { it.score }
        return WalkingRerouteSelectionResult(acceptedCandidateIndex = accepted?.candidateIndex, candidateEvaluations = evaluations)
    }

    /**
     * Null becomes empty, and the text is trimmed, lowercased and has inner whitespace collapsed,
     * so " Turn  Left" and "turn left" compare equal.
     */
    private fun normalizeInstruction(text: String?): String = text.orEmpty().trim().lowercase().replace("\\s+".toRegex(), " ")

    /**
     * Returns the smallest angle between two headings, from 0 to 180. Inputs are first folded into
     * 0–360 so negatives work: -10 becomes 350. Example: 350 and 10 give a diff of 340, returned
     * as 360 − 340 = 20.
     */
    internal fun headingDifference(first: Float, second: Float): Float {
        val firstNormalized = ((first % 360f) + 360f) % 360f
        val secondNormalized = ((second % 360f) + 360f) % 360f
        val diff = abs(firstNormalized - secondNormalized)
        return min(diff, 360f - diff)
    }
}
