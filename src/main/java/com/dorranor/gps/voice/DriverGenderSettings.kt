/*
 * Stores the driver gender under one canonical preference key and two older keys. It reads them
 * back in priority order and reduces any stored value to either "male" or "female".
 */
package com.dorranor.gps.voice

import android.content.SharedPreferences

object DriverGenderSettings {
    const val MALE: String = "male"
    const val FEMALE: String = "female"

    private const val CANONICAL_KEY = "selected_driver_gender"
    private val legacyKeys = listOf("driver_gender", "selected_gender")

    fun normalize(value: String?): String {
        // Only a case-insensitive match of "female" gives FEMALE. Null, blank or anything else,
        // such as "other", gives MALE.
        return if (value.equals(FEMALE, ignoreCase = true)) FEMALE else MALE
    }

    fun resolve(values: Map<String, String?>): String {
        val canonical = values[CANONICAL_KEY]
        if (!canonical.isNullOrBlank()) return normalize(canonical)

        for (key in legacyKeys) {
            val legacy = values[key]
            if (!legacy.isNullOrBlank()) return normalize(legacy)
        }

        return MALE
    }

    fun read(prefs: SharedPreferences): String {
        // These literal keys must match legacyKeys, or resolve will not find their values.
        return resolve(
            mapOf(
                CANONICAL_KEY to prefs.getString(CANONICAL_KEY, null),
                "driver_gender" to prefs.getString("driver_gender", null),
                "selected_gender" to prefs.getString("selected_gender", null),
            ),
        )
    }

    fun write(prefs: SharedPreferences, gender: String) {
        val normalized = normalize(gender)
        // Writes the same value to all three keys, so whichever key resolve finds first holds it.
        // apply saves asynchronously.
        prefs.edit()
            .putString(CANONICAL_KEY, normalized)
            .putString("driver_gender", normalized)
            .putString("selected_gender", normalized)
            .apply()
    }
}
