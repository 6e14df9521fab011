/*
 * Creates a new observable Compose Boolean state whose initial value is false.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal fun routeCardExpandedState(): MutableState<Boolean> = mutableStateOf(false)
