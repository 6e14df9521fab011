/*
 * Holds speech timing and distance constants, plus a rank-based rule for whether incoming speech
 * may cut off speech already playing.
 */
package com.dorranor.gps.ui.screens.map

internal object IdleChatterPolicy {
    const val STOPPED_FIRST_DELAY_MILLIS = 15_000L
    const val STOPPED_REPEAT_DELAY_MILLIS = 60_000L
    const val WALK_ACTIVE_ROUTE_FIRST_DELAY_MILLIS = 25_000L
    const val WALK_ACTIVE_ROUTE_REPEAT_DELAY_MILLIS = 55_000L
    const val ACTIVE_ROUTE_FIRST_DELAY_MILLIS = 35_000L
    const val ACTIVE_ROUTE_REPEAT_DELAY_MILLIS = 60_000L
    const val PRE_ROUTE_FIRST_DELAY_MILLIS = 20_000L
    const val PRE_ROUTE_REPEAT_DELAY_MILLIS = 60_000L
    const val CRITICAL_SPEECH_COOLDOWN_MILLIS = 15_000L
    const val TURN_SUPPRESSION_DISTANCE_METERS = 250f
    const val NONCRITICAL_INTERRUPT_THRESHOLD_METERS = 120f

    /**
     * A higher rank means a higher priority, and NavigationAudioPriority reuses these values.
     */
    const val RANK_PERSONALITY = 0
    const val RANK_IDLE = 1
    const val RANK_SPEED = 2
    const val RANK_TURN = 3
    const val RANK_REROUTE = 4
    const val RANK_ARRIVAL = 5

    fun shouldInterruptCurrentSpeech(
        incomingRank: Int,
        currentRank: Int,
        distanceToNextStepMeters: Float?,
        isRerouting: Boolean,
        isUserStop: Boolean = false
    ): Boolean {
        // A user stop interrupts regardless of rank.
        if (isUserStop) return true
        // Equal or lower rank never interrupts, even while rerouting.
        if (incomingRank <= currentRank) return false
        if (incomingRank == RANK_ARRIVAL || incomingRank == RANK_REROUTE || isRerouting) return true
        if (incomingRank == RANK_SPEED) return true
        // Turn speech interrupts only when the next-step distance is null or within 120 m, so 80 m
        // interrupts and 200 m does not.
        if (incomingRank == RANK_TURN) {
            return distanceToNextStepMeters == null ||
                distanceToNextStepMeters <= NONCRITICAL_INTERRUPT_THRESHOLD_METERS
        }
        // Other lower ranks reach here and do not interrupt, for example idle over personality.
        return false
    }
}
