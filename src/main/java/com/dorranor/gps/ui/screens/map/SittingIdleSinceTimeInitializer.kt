/*
 * Each call yields a new MutableState<Long> starting at 0L; nothing is read from storage.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object SittingIdleSinceTimeInitializer : () -> MutableState<Long> {
    override fun invoke(): MutableState<Long> = mutableStateOf(0L)
}
