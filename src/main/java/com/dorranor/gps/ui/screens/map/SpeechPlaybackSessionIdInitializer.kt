/*
 * Creates a speech playback session id state that starts at zero.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val SpeechPlaybackSessionIdInitializer: () -> MutableState<Long> = { mutableStateOf(0L) }
