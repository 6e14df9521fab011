/*
 * Gives each audio priority the matching IdleChatterPolicy rank, so enum and integer comparisons
 * agree.
 */
package com.dorranor.gps.ui.screens.map

internal enum class NavigationAudioPriority(val rank: Int) {
    PERSONALITY(IdleChatterPolicy.RANK_PERSONALITY),
    IDLE(IdleChatterPolicy.RANK_IDLE),
    SPEED(IdleChatterPolicy.RANK_SPEED),
    TURN(IdleChatterPolicy.RANK_TURN),
    REROUTE(IdleChatterPolicy.RANK_REROUTE),
    ARRIVAL(IdleChatterPolicy.RANK_ARRIVAL)
}
