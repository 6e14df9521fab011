/*
 * Snapshot of navigation, audio and timing state read by ActiveRouteIdleEvaluator.blockReason;
 * distanceToTurnMeters may be null, and the millisecond fields are compared with thresholds there.
 */
package com.dorranor.gps.ui.screens.map

internal data class ActiveRouteIdleInput(
    val idleChatMode: Boolean,
    val longDistanceMode: Boolean,
    val isNavigating: Boolean,
    val hasRouteStartedMoving: Boolean,
    val pendingRerouteFirstInstruction: Boolean,
    val isRerouting: Boolean,
    val searchingForValidReroute: Boolean,
    val isVoicePlaying: Boolean,
    val hasPendingSpeech: Boolean,
    val distanceToTurnMeters: Float?,
    val criticalCooldownRemainingMillis: Long,
    val timeSinceLastIdleMillis: Long,
    val activeRouteIdleHasSpoken: Boolean,
    val isWalking: Boolean
)
