package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.mutableStateOf

/** Timestamp when the pre-route idle timer started; initialised to the current time. */
internal val PreRouteIdleTimerStartTimeState = { mutableStateOf(System.currentTimeMillis()) }
