package com.dorranor.gps.ui.screens.map

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Prefs key for night mode toggle. */
internal const val PREF_KEY_NIGHT_MODE = "night_mode"

/** True while night mode is active. Initial value read from prefs. */
internal val NightModeState: (SharedPreferences) -> MutableState<Boolean> = { prefs -> mutableStateOf(prefs.getBoolean(PREF_KEY_NIGHT_MODE, false)) }
