/*
 * Each invocation returns a new nullable Double Compose state that starts as null, so it holds no
 * value until one is assigned.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object LastWalkingMovementLat : () -> MutableState<Double?> {
    override fun invoke(): MutableState<Double?> = mutableStateOf<Double?>(null)
}
