/*
 * Creates a new observable Float state starting at 0 on every invocation.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object CurrentBearingInitializer : () -> MutableState<Float> {
    override fun invoke(): MutableState<Float> = mutableStateOf(0f)
}
