/*
 * Creates the speech test playback session id state, starting at zero.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val SpeechTestPlaybackSessionIdInitializer: () -> MutableState<Long> = { mutableStateOf(0L) }
