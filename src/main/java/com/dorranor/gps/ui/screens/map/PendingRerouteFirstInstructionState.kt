package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.mutableStateOf

/**
 * True while the first instruction of a new reroute is still pending; starts false.
 */
internal val PendingRerouteFirstInstructionState = { mutableStateOf(false) }
