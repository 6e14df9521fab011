/*
 * Creates the speed limit state in mph, null until a value is set.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val SpeedLimitMphInitializer: () -> MutableState<Int?> = { mutableStateOf<Int?>(null) }
