package com.dorranor.gps.ui.screens.map

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Prefs are read once per call, so the state does not follow later edits. Without the restore
 * flag, saved coordinates are ignored and the result is false.
 */
class HasResolvedDestination(
    private val shouldRestoreActiveRouteSession: Boolean,
    private val prefs: SharedPreferences
) : () -> MutableState<Boolean> {
    // Resolved only when restoring a session and both saved destination coordinates parse as numbers.
    override fun invoke(): MutableState<Boolean> = mutableStateOf(
        shouldRestoreActiveRouteSession &&
            prefs.getString("last_destination_lat", null)?.toDoubleOrNull() != null &&
            prefs.getString("last_destination_lng", null)?.toDoubleOrNull() != null
    )
}
