/*
 * Supplies per-travel-mode tuning for off-route detection and rerouting. evaluate first rejects
 * fixes whose accuracy exceeds a mode limit, then compares the distance from the route against a
 * threshold from thresholdMeters that widens with poor accuracy. The other functions return fixed
 * per-mode values: confirmation sample counts, cooldowns, destination suppression radii,
 * directions mode strings and reroute entry steps.
 */
package com.dorranor.gps.ui.screens.map

internal object OffRoutePolicy {

    fun evaluate(
        mode: TravelMode,
        distanceFromRouteMeters: Float,
        accuracyMeters: Float?,
        speedMph: Int
    ): OffRouteDecision {
        val maxUsefulAccuracyMeters = when (mode) {
            TravelMode.WALK -> 35f
            TravelMode.BICYCLE -> 45f
            TravelMode.CAR,
            TravelMode.TRANSIT -> 65f
        }
        // A null accuracy skips this gate, and a too-coarse fix is never eligible but still
        // reports its threshold.
        if (accuracyMeters != null && accuracyMeters > maxUsefulAccuracyMeters) {
            return OffRouteDecision(
                eligible = false,
                effectiveThresholdMeters = thresholdMeters(mode, accuracyMeters, speedMph),
                reason = "gps_accuracy"
            )
        }

        val threshold = thresholdMeters(mode, accuracyMeters, speedMph)
        // Strictly greater, so a car below 40 mph exactly 30 m away stays within the route.
        val eligible = distanceFromRouteMeters > threshold
        return OffRouteDecision(
            eligible = eligible,
            effectiveThresholdMeters = threshold,
            reason = if (eligible) "off_route" else "within_route"
        )
    }

    /**
     * Every mode returns two samples.
     */
    fun confirmationSamples(mode: TravelMode): Int = when (mode) {
        TravelMode.WALK,
        TravelMode.BICYCLE,
        TravelMode.CAR,
        TravelMode.TRANSIT -> 2
    }

    fun cooldownMillis(mode: TravelMode): Long = when (mode) {
        TravelMode.WALK -> 2_500L
        TravelMode.BICYCLE -> 3_000L
        TravelMode.CAR,
        TravelMode.TRANSIT -> 4_000L
    }

    fun destinationSuppressionMeters(mode: TravelMode): Float = when (mode) {
        TravelMode.WALK -> 20f
        TravelMode.BICYCLE -> 25f
        TravelMode.CAR,
        TravelMode.TRANSIT -> 30f
    }

    fun directionsMode(mode: TravelMode): String = when (mode) {
        TravelMode.WALK -> "walking"
        TravelMode.BICYCLE -> "bicycling"
        TravelMode.CAR -> "driving"
        TravelMode.TRANSIT -> "transit"
    }

    /**
     * Walking restarts at step 0, while the other modes keep the reconciled step.
     */
    fun rerouteEntryStep(mode: TravelMode, reconciledStep: Int): Int = when (mode) {
        TravelMode.WALK -> 0
        TravelMode.BICYCLE,
        TravelMode.CAR,
        TravelMode.TRANSIT -> reconciledStep
    }

    /**
     * For example, a car at 45 mph with 48 m accuracy gets max(50, 60) = 60 m, and with null
     * accuracy gets 50 m.
     */
    private fun thresholdMeters(
        mode: TravelMode,
        accuracyMeters: Float?,
        speedMph: Int
    ): Float {
        val base = when (mode) {
            TravelMode.WALK -> 25f
            TravelMode.BICYCLE -> 35f
            TravelMode.CAR -> if (speedMph >= 40) 50f else 30f
            TravelMode.TRANSIT -> 40f
        }
        // A positive GPS accuracy widens the threshold to 1.25x that accuracy.
        return maxOf(base, (accuracyMeters?.takeIf { it > 0f } ?: 0f) * 1.25f)
    }
}
