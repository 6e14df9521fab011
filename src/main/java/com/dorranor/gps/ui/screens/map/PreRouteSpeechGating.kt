/*
 * Gates prompts before a route starts moving: speed samples are checked against a per-mode
 * threshold, the caller counts consecutive valid ones, and reaching two ends the pre-route speech
 * phase.
 */
package com.dorranor.gps.ui.screens.map

object PreRouteSpeechGating {
    const val CAR_MOVEMENT_THRESHOLD_MPH = 3
    const val WALK_MOVEMENT_THRESHOLD_MPH = 2
    const val REQUIRED_CONSECUTIVE_SAMPLES = 2

    /**
     * Case-insensitive, so "WALK" gives 2 mph; every other mode, unknown ones included, gets 3.
     */
    fun movementThresholdMph(travelMode: String): Int = when (travelMode.lowercase()) {
        "walk" -> WALK_MOVEMENT_THRESHOLD_MPH
        else -> CAR_MOVEMENT_THRESHOLD_MPH
    }

    fun isValidMovementSample(travelMode: String, speedMph: Int): Boolean =
        speedMph >= movementThresholdMph(travelMode)

    fun shouldMarkRouteStartedMoving(consecutiveSamples: Int): Boolean =
        consecutiveSamples >= REQUIRED_CONSECUTIVE_SAMPLES

    fun isPreRouteSpeechPhase(
        isNavigating: Boolean,
        hasRouteStartedMoving: Boolean,
        routeStepsNotEmpty: Boolean
    ): Boolean = isNavigating && routeStepsNotEmpty && !hasRouteStartedMoving
}
