/*
 * Returns a lambda that builds a state holding the driver gender, read from prefs each time it
 * runs.
 */
package com.dorranor.gps.ui.screens.map

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal fun SpeechTestGenderInitializer(prefs: SharedPreferences): () -> MutableState<String> = { mutableStateOf(readDriverGender(prefs)) }
