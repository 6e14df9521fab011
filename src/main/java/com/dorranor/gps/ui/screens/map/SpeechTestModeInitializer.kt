/*
 * Creates the speech test mode state, starting as "Beep".
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val SpeechTestModeInitializer: () -> MutableState<String> = { mutableStateOf("Beep") }
