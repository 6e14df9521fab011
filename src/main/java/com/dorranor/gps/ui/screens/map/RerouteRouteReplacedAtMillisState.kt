/*
 * Each call creates a new Long state for the route replacement time, starting at 0.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.mutableStateOf

internal val RerouteRouteReplacedAtMillisState = { mutableStateOf<Long>(0L) }
