/*
 * Holds the current reroute instruction and an optional next one.
 */
package com.dorranor.gps.ui.screens.map

data class RerouteGuidanceUi(
    val currentInstruction: String,
    val nextInstruction: String?
)
