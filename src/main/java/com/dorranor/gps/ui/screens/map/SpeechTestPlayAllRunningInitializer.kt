/*
 * Creates the speech test play-all running flag, starting as false.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val SpeechTestPlayAllRunningInitializer: () -> MutableState<Boolean> = { mutableStateOf(false) }
