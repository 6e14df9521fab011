/*
 * Creates a new Compose Int state whose initial value is zero.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal fun routeProgressIndexState(): MutableState<Int> = mutableStateOf(0)
