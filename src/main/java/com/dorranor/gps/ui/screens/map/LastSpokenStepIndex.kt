/*
 * Yields a fresh Compose Int state starting at -1, which is lower than any zero-based index.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object LastSpokenStepIndex : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> = mutableStateOf(-1)
}
