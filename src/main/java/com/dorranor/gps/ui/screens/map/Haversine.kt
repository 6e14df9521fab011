/*
 * Computes the great-circle distance in meters between two latitude/longitude points, using the
 * haversine formula on a spherical Earth.
 */
package com.dorranor.gps.ui.screens.map

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

fun haversineMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Float {
    val r = 6_371_000.0
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2) * sin(dLat / 2) +
        cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
        (sin(dLng / 2) * sin(dLng / 2))
    // atan2(√a, √(1−a)) equals asin(√a). Doubling it and scaling by the 6,371 km radius gives
    // meters, which are narrowed to Float.
    return (r * 2 * atan2(sqrt(a), sqrt(1 - a))).toFloat()
}
