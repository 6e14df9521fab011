/*
 * Builds the destination longitude state, read from the "last_destination_lng" string preference
 * only when the active route session is being restored; otherwise, or when the key is missing or
 * unparsable, it starts null.
 */
package com.dorranor.gps.ui.screens.map

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal class DestinationLngInitializer(
        private val shouldRestoreActiveRouteSession: Boolean,
        private val prefs: SharedPreferences
) : () -> MutableState<Double?> {
    override fun invoke(): MutableState<Double?> {
        val init = if (shouldRestoreActiveRouteSession) {
            prefs.getString("last_destination_lng", null)?.toDoubleOrNull()
        } else null
        return mutableStateOf(init)
    }
}
