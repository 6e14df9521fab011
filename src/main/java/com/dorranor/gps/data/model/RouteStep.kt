/*
 * Describes one route step; the end point defaults to the start when not given.
 */
package com.dorranor.gps.data.model

data class RouteStep(
    val instruction: String,
    val maneuver: String = "",
    val distanceText: String,
    val durationText: String,
    val startLat: Double,
    val startLng: Double,
    val endLat: Double = startLat,
    val endLng: Double = startLng
)
