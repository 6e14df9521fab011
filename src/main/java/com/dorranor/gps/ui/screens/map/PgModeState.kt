package com.dorranor.gps.ui.screens.map

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Prefs key for pg mode. */
internal const val PREF_KEY_PG_MODE = "pg_mode"

/** Pg mode, read from prefs; default `"beep"`. */
internal val PgModeState: (SharedPreferences) -> MutableState<String> = { prefs -> mutableStateOf(prefs.getString(PREF_KEY_PG_MODE, "beep") ?: "beep") }
