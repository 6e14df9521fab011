/*
 * Creates the submitted route query state, starting as an empty string.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val SubmittedRouteQueryInitializer: () -> MutableState<String> = { mutableStateOf("") }
