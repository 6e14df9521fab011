package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.mutableStateOf

/** GPS accuracy recorded for the reroute (meters). */
internal val RerouteAccuracyMetersState = { mutableStateOf<Float?>(null) }
