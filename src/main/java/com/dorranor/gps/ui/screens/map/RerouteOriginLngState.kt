package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.mutableStateOf

/** Last reroute origin: user GPS longitude (degrees). */
internal val RerouteOriginLngState = { mutableStateOf<Double?>(null) }
