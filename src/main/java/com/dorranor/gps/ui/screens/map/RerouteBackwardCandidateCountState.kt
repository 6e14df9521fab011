package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.mutableStateOf

/** Backward (“U-turn”) snap candidates counted for the reroute. */
internal val RerouteBackwardCandidateCountState = { mutableStateOf(0) }
