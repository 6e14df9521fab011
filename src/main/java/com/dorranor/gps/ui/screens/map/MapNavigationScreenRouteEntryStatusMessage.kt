/*
 * Creates a new Compose state for a nullable String that starts null.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal fun routeEntryStatusMessageState(): MutableState<String?> = mutableStateOf(null)
