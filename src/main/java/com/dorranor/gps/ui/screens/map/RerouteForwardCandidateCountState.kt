package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.mutableStateOf

/** Forward snap candidates counted for the reroute. */
internal val RerouteForwardCandidateCountState = { mutableStateOf(0) }
