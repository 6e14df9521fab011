/*
 * Each call creates a new nullable longitude state for the missed turn, starting null.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.mutableStateOf

internal val RerouteMissedTurnLngState = { mutableStateOf<Double?>(null) }
