/*
 * Creates a MutableState holding the saved sound_mode preference, falling back to "on" when the
 * key is absent or stored as null.
 */
package com.dorranor.gps.ui.screens.map

import android.content.SharedPreferences

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal class SoundModeInitializer(
    private val prefs: SharedPreferences
) : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf(prefs.getString("sound_mode", "on") ?: "on")
    }
}
