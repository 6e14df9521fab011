/*
 * Handles a tap that opens settings. It first restarts the pre-route idle chatter timer, then
 * reloads every saved preference from SharedPreferences into the shared state holders. Only then
 * does it raise the flag that shows the settings sheet.
 */
package com.dorranor.gps.ui.screens.map

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

internal class SettingsOpenHandler(
    private val preRouteIdleTimerStartTime: MutableState<Long>,
    private val preRouteIdleHasSpoken: MutableState<Boolean>,
    private val chillMode: MutableState<Boolean>,
    private val pgMode: MutableState<String>,
    private val selectedDriverName: MutableState<String>,
    private val prefs: SharedPreferences,
    private val driverGender: MutableState<String>,
    private val soundMode: MutableState<String>,
    private val longDistanceMode: MutableState<Boolean>,
    private val idleChatMode: MutableState<Boolean>,
    private val truckerLingoMode: MutableState<Boolean>,
    private val nightMode: MutableState<Boolean>,
    private val showSettingsSheet: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        resetPreRouteIdleChatterTimer(
            preRouteIdleTimerStartTime,
            preRouteIdleHasSpoken,
            chillMode,
            pgMode,
            selectedDriverName,
            "settings opened"
        )
        // Reloading before the sheet becomes visible means its first frame already shows the
        // stored driver, sound, mode and night settings rather than stale in-memory values.
        refreshSavedSettings(
            prefs,
            selectedDriverName,
            driverGender,
            soundMode,
            pgMode,
            chillMode,
            longDistanceMode,
            idleChatMode,
            truckerLingoMode,
            nightMode
        )
        // This is the last step, so the sheet never appears ahead of the refresh.
        showSettingsSheet.value = true
    }
}
