package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Starts false, so the speed limit is not reported unavailable before any lookup.
 */
private val SpeedLimitUnavailableInitializer: () -> MutableState<Boolean> = { mutableStateOf(false) }
