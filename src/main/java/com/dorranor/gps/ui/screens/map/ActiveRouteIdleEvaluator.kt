/*
 * Decides whether an idle remark may play during active navigation by running an
 * ActiveRouteIdleInput through a fixed chain of checks. blockReason returns the first failing
 * check as an ActiveRouteIdleBlockReason, so earlier checks hide later ones. The timer wait
 * depends on walking mode and on whether idle speech has already spoken, and the turn check uses a
 * distance chosen by walking mode.
 */
package com.dorranor.gps.ui.screens.map

internal object ActiveRouteIdleEvaluator {
    private const val FIRST_IDLE_DRIVING_DELAY_MS = 35_000L
    private const val NEXT_IDLE_DRIVING_DELAY_MS = 60_000L
    private const val FIRST_IDLE_WALKING_DELAY_MS = 25_000L
    private const val NEXT_IDLE_WALKING_DELAY_MS = 55_000L
    private const val DRIVING_TURN_SUPPRESSION_DISTANCE_METERS = 250f
    const val WALK_TURN_SUPPRESSION_DISTANCE_METERS = 70f

    /**
     * Waits are shorter before the first idle remark than between later ones: walking waits 25 s
     * and then 55 s, driving waits 35 s and then 60 s.
     */
    fun targetDelayMillis(isWalking: Boolean, activeRouteIdleHasSpoken: Boolean): Long {
        return if (isWalking) {
            if (activeRouteIdleHasSpoken) NEXT_IDLE_WALKING_DELAY_MS else FIRST_IDLE_WALKING_DELAY_MS
        } else {
            if (activeRouteIdleHasSpoken) NEXT_IDLE_DRIVING_DELAY_MS else FIRST_IDLE_DRIVING_DELAY_MS
        }
    }

    fun turnSuppressionDistanceMeters(isWalking: Boolean): Float {
        return if (isWalking) {
            WALK_TURN_SUPPRESSION_DISTANCE_METERS
        } else {
            DRIVING_TURN_SUPPRESSION_DISTANCE_METERS
        }
    }

    // Returns the first reason idle speech is blocked, or null when it may play now.
    fun blockReason(input: ActiveRouteIdleInput): ActiveRouteIdleBlockReason? {
        val effectiveDelayMs = targetDelayMillis(
            isWalking = input.isWalking,
            activeRouteIdleHasSpoken = input.activeRouteIdleHasSpoken
        )
        val turnSuppressionDistanceMeters = turnSuppressionDistanceMeters(input.isWalking)

        if (!input.idleChatMode && !input.longDistanceMode) return ActiveRouteIdleBlockReason.IDLE_AND_LONGDIST_OFF
        if (!input.isNavigating) return ActiveRouteIdleBlockReason.NOT_NAVIGATING
        if (!input.hasRouteStartedMoving) return ActiveRouteIdleBlockReason.ROUTE_NOT_STARTED_MOVING
        if (input.pendingRerouteFirstInstruction) return ActiveRouteIdleBlockReason.PENDING_REROUTE_FIRST_INSTRUCTION
        if (input.isRerouting || input.searchingForValidReroute) return ActiveRouteIdleBlockReason.REROUTING
        if (input.isVoicePlaying || input.hasPendingSpeech) return ActiveRouteIdleBlockReason.AUDIO_BUSY
        // A null distance skips this check; a walker 60 m from a turn is blocked (60 < 70), while
        // a driver at 260 m is not (260 ≥ 250).
        if (input.distanceToTurnMeters != null && input.distanceToTurnMeters < turnSuppressionDistanceMeters) {
            return ActiveRouteIdleBlockReason.TURN_TOO_CLOSE
        }
        if (input.criticalCooldownRemainingMillis > 0L) return ActiveRouteIdleBlockReason.RECENT_GUIDANCE
        // When driving with activeRouteIdleHasSpoken false, 30,000 ms still waits against the
        // 35,000 ms target; at exactly 35,000 ms the check passes.
        if (input.timeSinceLastIdleMillis < effectiveDelayMs) return ActiveRouteIdleBlockReason.TIMER_WAIT
        return null
    }
}
