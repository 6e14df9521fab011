package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.mutableStateOf

/** Off-route distance recorded for the reroute (meters). */
internal val RerouteOffRouteDistanceMetersState = { mutableStateOf<Float?>(null) }
