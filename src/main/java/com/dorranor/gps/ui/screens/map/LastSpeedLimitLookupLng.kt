package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * This state is non-null and starts at 0.0. Each call returns a new state.
 */
object LastSpeedLimitLookupLng : () -> MutableState<Double> {
    override fun invoke(): MutableState<Double> = mutableStateOf(0.0)
}
