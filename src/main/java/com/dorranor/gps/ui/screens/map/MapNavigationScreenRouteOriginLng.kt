/*
 * Creates a new Compose state for a nullable Double that starts null.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal fun routeOriginLngState(): MutableState<Double?> = mutableStateOf(null)
