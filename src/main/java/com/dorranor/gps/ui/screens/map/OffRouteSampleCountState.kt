package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.mutableStateOf

/** Consecutive “off route” samples; starts at 0. */
internal val OffRouteSampleCountState = { mutableStateOf(0) }
