/*
 * Returns a fresh Compose MutableState of nullable Double that holds null until a caller assigns a
 * value.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object LastSittingIdleLng : () -> MutableState<Double?> {
    override fun invoke(): MutableState<Double?> = mutableStateOf<Double?>(null)
}
