/*
 * Creates a new Compose Long state whose initial value is zero.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal fun routeEntryStartedAtMsState(): MutableState<Long> = mutableStateOf(0L)
