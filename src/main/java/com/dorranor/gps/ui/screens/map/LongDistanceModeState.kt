package com.dorranor.gps.ui.screens.map

import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf

/** Prefs key for "Long-distance Mode". */
internal const val PREF_KEY_LONG_DISTANCE_MODE = "long_distance_mode"

/** True while the app is in Long-distance Mode. Initial value read from prefs. */
internal val LongDistanceModeState = { prefs: SharedPreferences ->
    mutableStateOf(prefs.getBoolean(PREF_KEY_LONG_DISTANCE_MODE, false))
}
