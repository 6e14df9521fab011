package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.mutableStateOf

/** True after the pre-route idle TTS has been spoken. */
internal val PreRouteIdleHasSpokenState = { mutableStateOf(false) }
