/*
 * Keeps an in-memory, process-wide list of police sightings and answers whether one applies to the
 * driver's current position. addReport stamps each sighting with the wall-clock time, and
 * getNearbyReport filters by distance, age and heading, with thresholds that depend on whether the
 * driving looks like highway driving. cleanupOldReports has to be called separately to drop stale
 * entries; lookups ignore them anyway.
 */
package com.dorranor.gps.voice

import android.location.Location
import kotlin.math.abs

object PoliceReportManager {
    /**
     * Reports stay in insertion order, so the lookup below returns the oldest report that passes
     * every check, not the nearest one.
     */
    private val reports = mutableListOf<PoliceReport>()

    fun addReport(location: Location) {
        reports.add(
            PoliceReport(
                latitude = location.latitude,
                longitude = location.longitude,
                timestamp = System.currentTimeMillis()
            )
        )
    }

    fun getNearbyReport(
        location: Location,
        currentSpeedMph: Int,
        speedLimitMph: Int
    ): PoliceReport? {
        val now = System.currentTimeMillis()

        val isHighway = isHighwayDriving(currentSpeedMph, speedLimitMph)
        // For example, a speed limit of 65 or a speed of 52 counts as highway, which widens the
        // search to 3.2 km and narrows the heading cone to 45°.
        val maxDistanceMeters = if (isHighway) 3_200f else 800f
        val directionToleranceDegrees = if (isHighway) 45f else 60f

        return reports.firstOrNull { report ->
            val reportLocation = Location("").apply {
                latitude = report.latitude
                longitude = report.longitude
            }

            val distanceMeters = location.distanceTo(reportLocation)
            val withinDistance = distanceMeters <= maxDistanceMeters
            // 30 * 60 * 1000 is 1,800,000 ms, or thirty minutes.
            val isFresh = now - report.timestamp < 30 * 60 * 1000L

            // If we do not have bearing, do not over-filter.
            val onCorrectSide = if (location.hasBearing() && currentSpeedMph >= 5) {
                val bearingTo = location.bearingTo(reportLocation)
                val heading = location.bearing
                val angleDiff = abs(bearingTo - heading)
                // Folds the difference onto the shorter way around the compass: bearingTo −170 and
                // heading 170 give 340, which becomes 20 and passes either tolerance.
                val normalizedDiff = if (angleDiff > 180f) 360f - angleDiff else angleDiff
                normalizedDiff <= directionToleranceDegrees
            } else {
                true
            }

            withinDistance && isFresh && onCorrectSide
        }
    }

    private fun isHighwayDriving(currentSpeedMph: Int, speedLimitMph: Int): Boolean {
        // Either condition alone is enough, so a fast car on a 45 mph road still gets the highway
        // thresholds.
        return speedLimitMph >= 55 || currentSpeedMph >= 50
    }

    fun cleanupOldReports() {
        val now = System.currentTimeMillis()
        reports.removeAll { now - it.timestamp > 30 * 60 * 1000L }
    }
}
