/*
 * Off-route check result: the eligibility flag, the threshold used and a reason code.
 */
package com.dorranor.gps.ui.screens.map

internal data class OffRouteDecision(
    val eligible: Boolean,
    val effectiveThresholdMeters: Float,
    val reason: String
)
