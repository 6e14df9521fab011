/*
 * Seeds a new MutableState with prefs.readSelectedCharacterName(); prefs are read once per call,
 * so later preference edits don't reach it.
 */
package com.dorranor.gps.ui.screens.map

import android.content.SharedPreferences

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal class SelectedDriverNameInitializer(
    private val prefs: SharedPreferences
) : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf(prefs.readSelectedCharacterName())
}
