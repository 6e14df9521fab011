/*
 * Records a typed report at a coordinate, timestamped at construction by default.
 */
package com.dorranor.gps.ui.screens.map

data class MapReport(
    val type: String,
    val lat: Double,
    val lng: Double,
    val createdAtMillis: Long = System.currentTimeMillis()
)
