/*
 * Runs when navigation begins, but acts only if `isNavigating` reads true. It stamps
 * `lastIdleTalkTime` with the current wall-clock time, clears the active-route spoken flag and
 * collapses the nav panel. Otherwise nothing changes.
 */
package com.dorranor.gps.ui.screens.map

import android.util.Log
import androidx.compose.runtime.MutableState

fun onNavigationStarted(
    isNavigating: MutableState<Boolean>,
    lastIdleTalkTime: MutableState<Long>,
    activeRouteIdleHasSpoken: MutableState<Boolean>,
    navPanelExpanded: MutableState<Boolean>,
    travelMode: MutableState<TravelMode>
) {
    // start the timer from the moment navigation state begins.
    if (isNavigatingValue(isNavigating)) {
        setLastIdleTalkTime(lastIdleTalkTime, System.currentTimeMillis())
        setActiveRouteIdleHasSpoken(activeRouteIdleHasSpoken, false)
        setNavPanelExpanded(navPanelExpanded, false)
        // The delay feeds only the log line. The logged next time is `lastIdleTalkTime` plus the
        // walking delay for `WALK`, and plus `ACTIVE_ROUTE_FIRST_DELAY_MILLIS` for every other
        // travel mode.
        val idleFirstDelay = if (readTravelMode(travelMode) == TravelMode.WALK) {
            IdleChatterPolicy.WALK_ACTIVE_ROUTE_FIRST_DELAY_MILLIS
        } else {
            IdleChatterPolicy.ACTIVE_ROUTE_FIRST_DELAY_MILLIS
        }
        Log.i("IDLE_CHATTER", "navigation started travelMode=${readTravelMode(travelMode)} nextScheduledTime=${readLastIdleTalkTime(lastIdleTalkTime) + idleFirstDelay}")
    }
}
