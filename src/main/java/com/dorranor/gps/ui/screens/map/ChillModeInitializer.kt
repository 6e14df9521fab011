/*
 * Builds an observable Boolean state from the stored "chill_mode" preference, read once per
 * invocation; a missing key gives false.
 */
package com.dorranor.gps.ui.screens.map

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal class ChillModeInitializer(
        private val prefs: SharedPreferences
) : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(prefs.getBoolean("chill_mode", false))
}
