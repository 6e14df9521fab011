/*
 * Flips the trucker-lingo flag, saves the new value under the "trucker_lingo_mode" key, then shows
 * a short toast naming the new state.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal class ToggleTruckerLingo(
    private val appContext: Context,
    private val truckerLingoMode: MutableState<Boolean>,
    private val prefs: SharedPreferences
) : () -> Unit {
    override fun invoke() {
        // Reads the current value once and writes its negation, so false becomes true and true
        // becomes false.
        setTruckerLingoMode(truckerLingoMode, !getTruckerLingoMode(truckerLingoMode))
        // Reads the flag again after the write, so the saved value matches the flipped state
        // rather than the old one.
        prefs.saveSettingBoolean("trucker_lingo_mode", getTruckerLingoMode(truckerLingoMode))
        // Uses the flipped value to pick the message, so the toast reads "on" right after the mode
        // is turned on.
        Toast.makeText(
            appContext,
            if (getTruckerLingoMode(truckerLingoMode)) "Trucker lingo on" else "Trucker lingo off",
            Toast.LENGTH_SHORT
        ).show()
    }
}
