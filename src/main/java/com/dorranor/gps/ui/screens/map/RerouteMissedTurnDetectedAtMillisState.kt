package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.mutableStateOf

/** 0 when inactive; wall time when the current missed turn was detected. */
internal val RerouteMissedTurnDetectedAtMillisState = { mutableStateOf<Long>(0L) }
