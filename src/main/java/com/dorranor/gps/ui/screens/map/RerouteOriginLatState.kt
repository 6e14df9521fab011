package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.mutableStateOf

/** Last reroute origin: user GPS latitude (degrees). */
internal val RerouteOriginLatState = { mutableStateOf<Double?>(null) }
