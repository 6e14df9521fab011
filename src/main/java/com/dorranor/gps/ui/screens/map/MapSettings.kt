/*
 * Reads and writes the map's settings in SharedPreferences. refreshSavedSettings copies every
 * stored value into its Compose state, using the same keys and defaults that the sheet's controls
 * write with saveSettingString, saveSettingBoolean and DriverGenderSettings.
 */
package com.dorranor.gps.ui.screens.map

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import com.dorranor.gps.access.fallbackFreeNavigationCharacterName
import com.dorranor.gps.voice.DriverGenderSettings

/**
 * Delegates to DriverGenderSettings, the same class the sheet writes the gender through.
 */
internal fun readDriverGender(prefs: SharedPreferences): String = DriverGenderSettings.read(prefs)

/** The character that access/persistSelectedNavigationCharacter saved, or the free fallback. */
internal fun SharedPreferences.readSelectedCharacterName(): String =
    listOf("selected_character_name", "selected_driver_name", "voice_character")
        .firstNotNullOfOrNull { key -> getString(key, null)?.takeIf { it.isNotBlank() } }
        ?: fallbackFreeNavigationCharacterName()

/**
 * One key per edit, applied asynchronously.
 */
internal fun SharedPreferences.saveSettingString(key: String, value: String) {
    edit().putString(key, value).apply()
}

/**
 * Same as saveSettingString, but for switch values.
 */
internal fun SharedPreferences.saveSettingBoolean(key: String, value: Boolean) {
    edit().putBoolean(key, value).apply()
}

/** Reloads every saved setting into its state, with the keys and defaults of the initializers. */
internal fun refreshSavedSettings(
    prefs: SharedPreferences,
    selectedDriverName: MutableState<String>,
    driverGender: MutableState<String>,
    soundMode: MutableState<String>,
    pgMode: MutableState<String>,
    chillMode: MutableState<Boolean>,
    longDistanceMode: MutableState<Boolean>,
    idleChatMode: MutableState<Boolean>,
    truckerLingoMode: MutableState<Boolean>,
    nightMode: MutableState<Boolean>
) {
    selectedDriverName.value = prefs.readSelectedCharacterName()
    driverGender.value = readDriverGender(prefs)
    // getString can still return null, so the default "on" is repeated after the elvis.
    soundMode.value = prefs.getString("sound_mode", "on") ?: "on"
    pgMode.value = prefs.getString(PREF_KEY_PG_MODE, "beep") ?: "beep"
    chillMode.value = prefs.getBoolean("chill_mode", false)
    longDistanceMode.value = prefs.getBoolean(PREF_KEY_LONG_DISTANCE_MODE, false)
    // Idle chat is the only switch here that defaults to on.
    idleChatMode.value = prefs.getBoolean("idle_chat_mode", true)
    truckerLingoMode.value = prefs.getBoolean("trucker_lingo_mode", false)
    nightMode.value = prefs.getBoolean(PREF_KEY_NIGHT_MODE, false)
}
