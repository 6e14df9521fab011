/*
 * Every invocation creates a separate MutableState set to false; nothing is read from preferences.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ShowSettingsSheetInitializer : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
