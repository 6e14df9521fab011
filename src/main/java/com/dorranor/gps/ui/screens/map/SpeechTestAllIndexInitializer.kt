/*
 * Creates the speech test all-index state, starting at zero.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val SpeechTestAllIndexInitializer: () -> MutableState<Int> = { mutableStateOf(0) }
