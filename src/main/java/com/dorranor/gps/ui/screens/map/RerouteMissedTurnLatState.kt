package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.mutableStateOf

/** Latitude where the missed turn was detected. */
internal val RerouteMissedTurnLatState = { mutableStateOf<Double?>(null) }
