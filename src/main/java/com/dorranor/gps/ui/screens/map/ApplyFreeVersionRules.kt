package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.runtime.MutableState

/**
 * Free-version rules go through enforceFreeVersionNavigationRules, so they can change the selected
 * driver, chill mode and PG mode in place before the caller reads them.
 */
internal suspend fun applyFreeVersionRules(
    prefs: SharedPreferences,
    appContext: Context,
    selectedDriverName: MutableState<String>,
    chillMode: MutableState<Boolean>,
    pgMode: MutableState<String>,
) {
    enforceFreeVersionNavigationRules(
        prefs = prefs,
        appContext = appContext,
        selectedDriverName = selectedDriverName,
        chillMode = chillMode,
        pgMode = pgMode
    )
}
