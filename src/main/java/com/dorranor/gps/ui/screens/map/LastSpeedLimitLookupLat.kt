package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * This state is null until the first lookup. Each call returns a new state.
 */
object LastSpeedLimitLookupLat : () -> MutableState<Double?> {
    override fun invoke(): MutableState<Double?> = mutableStateOf(null)
}
