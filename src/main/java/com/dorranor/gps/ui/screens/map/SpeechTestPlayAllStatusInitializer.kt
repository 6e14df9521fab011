/*
 * Creates the speech test play-all status text, starting as "Ready".
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val SpeechTestPlayAllStatusInitializer: () -> MutableState<String> = { mutableStateOf("Ready") }
