/*
 * Handles a driver character selection: logs the chosen name, then restarts the pre-route idle
 * chatter timer through `resetPreRouteIdleChatterTimer`, passing the mode and driver state with
 * the reason "character changed".
 */
package com.dorranor.gps.ui.screens.map

import android.util.Log
import androidx.compose.runtime.MutableState

fun onCharacterChanged(
    selectedDriverName: MutableState<String>,
    preRouteIdleTimerStartTime: MutableState<Long>,
    preRouteIdleHasSpoken: MutableState<Boolean>,
    chillMode: MutableState<Boolean>,
    pgMode: MutableState<String>
) {
    Log.i("IDLE_CHATTER", "character selected=${readSelectedDriverName(selectedDriverName)}")
    resetPreRouteIdleChatterTimer(
        preRouteIdleTimerStartTime,
        preRouteIdleHasSpoken,
        chillMode,
        pgMode,
        selectedDriverName,
        "character changed"
    )
}
