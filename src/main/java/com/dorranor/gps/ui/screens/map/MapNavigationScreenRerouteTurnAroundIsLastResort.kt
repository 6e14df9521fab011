/*
 * Creates a fresh Compose state holder for a Boolean that starts false.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal fun rerouteTurnAroundIsLastResortState(): MutableState<Boolean> = mutableStateOf(false)
