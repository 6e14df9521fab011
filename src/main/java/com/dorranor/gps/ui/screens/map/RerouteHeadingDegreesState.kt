package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.mutableStateOf

/** GPS heading recorded for the reroute (degrees). */
internal val RerouteHeadingDegreesState = { mutableStateOf<Float?>(null) }
