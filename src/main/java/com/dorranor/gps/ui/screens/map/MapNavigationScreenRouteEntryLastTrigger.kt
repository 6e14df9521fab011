/*
 * Creates a new Compose String state whose initial value is "idle".
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal fun routeEntryLastTriggerState(): MutableState<String> = mutableStateOf("idle")
