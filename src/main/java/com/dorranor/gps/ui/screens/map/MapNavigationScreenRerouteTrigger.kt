package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// Counter bumped whenever a reroute is requested.
internal fun rerouteTriggerState(): MutableState<Int> = mutableStateOf(0)
