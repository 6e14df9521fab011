/*
 * Creates an observable String state holding whatever readDriverGender returns for the given
 * preferences, read once per invocation.
 */
package com.dorranor.gps.ui.screens.map

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal class DriverGenderInitializer(
        private val prefs: SharedPreferences
) : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf(readDriverGender(prefs))
}
