/*
 * Each call creates a new Long state for the reroute request time, starting at 0.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.mutableStateOf

internal val RerouteRequestedAtMillisState = { mutableStateOf<Long>(0L) }
