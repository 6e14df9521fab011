/*
 * Reloads saved settings from the shared preferences into the screen's state holders, then opens
 * the settings sheet, all as one no-argument callback.
 */
package com.dorranor.gps.ui.screens.map

/**
 * Holds the caller's own state objects rather than copies of their values, so anything
 * refreshSavedSettings writes into them lands where the caller reads.
 */
internal class RefreshSettingsAndShowSheetAction(
    private val prefs: android.content.SharedPreferences,
    private val selectedDriverName: androidx.compose.runtime.MutableState<String>,
    private val driverGender: androidx.compose.runtime.MutableState<String>,
    private val soundMode: androidx.compose.runtime.MutableState<String>,
    private val pgMode: androidx.compose.runtime.MutableState<String>,
    private val chillMode: androidx.compose.runtime.MutableState<Boolean>,
    private val longDistanceMode: androidx.compose.runtime.MutableState<Boolean>,
    private val idleChatMode: androidx.compose.runtime.MutableState<Boolean>,
    private val truckerLingoMode: androidx.compose.runtime.MutableState<Boolean>,
    private val nightMode: androidx.compose.runtime.MutableState<Boolean>,
    private val showSettingsSheet: androidx.compose.runtime.MutableState<Boolean>,
) : Function0<Unit> {
    override operator fun invoke() {
        refreshSavedSettings(
            prefs = prefs,
            selectedDriverName = selectedDriverName,
            driverGender = driverGender,
            soundMode = soundMode,
            pgMode = pgMode,
            chillMode = chillMode,
            longDistanceMode = longDistanceMode,
            idleChatMode = idleChatMode,
            truckerLingoMode = truckerLingoMode,
            nightMode = nightMode,
        )
        // Set only after the refresh call returns, so whatever it writes is already in place when
        // the sheet is shown.
        showSettingsSheet.value = true
    }
}
