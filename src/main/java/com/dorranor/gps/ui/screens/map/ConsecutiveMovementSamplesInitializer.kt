/*
 * Creates a new observable Int state starting at zero each time the object is invoked.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ConsecutiveMovementSamplesInitializer : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> = mutableStateOf(0)
}
