/*
 * Builds the search field's starting state: the saved last_search_text is restored only when an
 * active route session is being restored. Otherwise, or when nothing is saved, the field starts
 * empty.
 */
package com.dorranor.gps.ui.screens.map

import android.content.SharedPreferences

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal class SearchTextInitializer(
    private val shouldRestoreActiveRouteSession: Boolean,
    private val prefs: SharedPreferences
) : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        val initialSearchText = if (shouldRestoreActiveRouteSession) {
            prefs.getString("last_search_text", "") ?: ""
        } else {
            ""
        }
        return mutableStateOf(initialSearchText)
    }
}
