/*
 * Each invocation builds a new Compose MutableState of Long starting at zero, for the caller to
 * update.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object LastSpeedLimitFailureTime : () -> MutableState<Long> {
    override fun invoke(): MutableState<Long> = mutableStateOf(0L)
}
