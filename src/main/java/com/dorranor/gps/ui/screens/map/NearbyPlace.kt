/*
 * A named, categorized place at a coordinate, whose distance defaults to zero meters.
 */
package com.dorranor.gps.ui.screens.map

data class NearbyPlace(
    val name: String,
    val lat: Double,
    val lng: Double,
    val category: String,
    val distanceMeters: Float = 0f
)
