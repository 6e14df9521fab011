/*
 * Names each reason idle speech is held back, in the order the evaluator checks them.
 */
package com.dorranor.gps.ui.screens.map

internal enum class ActiveRouteIdleBlockReason {
    IDLE_AND_LONGDIST_OFF,
    NOT_NAVIGATING,
    ROUTE_NOT_STARTED_MOVING,
    PENDING_REROUTE_FIRST_INSTRUCTION,
    REROUTING,
    AUDIO_BUSY,
    TURN_TOO_CLOSE,
    RECENT_GUIDANCE,
    TIMER_WAIT
}
