package com.dorranor.gps.voice

/** A police sighting reported at a place, kept by PoliceReportManager for 30 minutes from [timestamp]. */
data class PoliceReport(
    val latitude: Double,
    val longitude: Double,
    val timestamp: Long,
)
