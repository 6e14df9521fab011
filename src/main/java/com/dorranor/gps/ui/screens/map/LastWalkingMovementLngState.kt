package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.mutableStateOf

/**
 * Longitude (degrees) of the last walking movement; null until set.
 */
internal val LastWalkingMovementLngState = { mutableStateOf<Double?>(null) }
