/*
 * Each call returns a new MutableState starting at false; the object keeps no state of its own.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ShowDirectionsInitializer : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
