/*
 * Returns a lambda that builds a state seeded with the selected character name, read from prefs
 * each time it runs.
 */
package com.dorranor.gps.ui.screens.map

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal fun SpeechTestCharacterInitializer(prefs: SharedPreferences): () -> MutableState<String> = { mutableStateOf(prefs.readSelectedCharacterName()) }
