package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast

import androidx.compose.runtime.MutableState
import com.dorranor.gps.access.BEEP_NAVIGATION_LOCK_MESSAGE
import com.dorranor.gps.access.LOCKED_CHARACTER_MESSAGE
import com.dorranor.gps.access.RAW_MODE_LOCK_MESSAGE
import com.dorranor.gps.access.coerceNavigationCharacterName
import com.dorranor.gps.access.isBeepAllowedForNavigation
import com.dorranor.gps.access.isRawAllowed
import com.dorranor.gps.access.persistSelectedNavigationCharacter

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

/**
 * The free tier's rules on the navigation voice: a locked character gives way to the free fallback,
 * and raw or beep, where they would be heard but aren't allowed, to clean. The three are saved, and a
 * Toast tells the user why: [blockedMessage] when the caller was refused, else the message of each
 * rule that applied.
 */
internal fun enforceFreeVersionNavigationRules(
    prefs: SharedPreferences,
    appContext: Context,
    selectedDriverName: MutableState<String>,
    chillMode: MutableState<Boolean>,
    pgMode: MutableState<String>,
    blockedMessage: String? = null
) {
    val character = coerceNavigationCharacterName(selectedDriverName.value, prefs)
    val characterLock = LOCKED_CHARACTER_MESSAGE.takeUnless { character.equals(selectedDriverName.value, ignoreCase = true) }
    val modeLock = when (if (chillMode.value) "clean" else pgMode.value) {
        "raw" -> RAW_MODE_LOCK_MESSAGE.takeUnless { isRawAllowed(prefs) }
        "beep" -> BEEP_NAVIGATION_LOCK_MESSAGE.takeUnless { isBeepAllowedForNavigation(prefs) }
        else -> null
    }
    selectedDriverName.value = character
    if (modeLock != null) pgMode.value = "clean"
    persistSelectedNavigationCharacter(prefs, character, forceChillForFree = false)
    prefs.saveSettingBoolean("chill_mode", chillMode.value)
    prefs.saveSettingString(PREF_KEY_PG_MODE, pgMode.value)
    (blockedMessage ?: listOfNotNull(characterLock, modeLock).joinToString(" ").ifEmpty { null })
        ?.let { Toast.makeText(appContext, it, Toast.LENGTH_LONG).show() }
}
