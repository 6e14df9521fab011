/*
 * Creates the speed-limit-unavailable flag, starting as false.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val SpeedLimitUnavailableInitializer: () -> MutableState<Boolean> = { mutableStateOf(false) }
