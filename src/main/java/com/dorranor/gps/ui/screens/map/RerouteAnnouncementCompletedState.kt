package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.mutableStateOf

/**
 * True after the post-reroute announcement has completed; starts false.
 */
internal val RerouteAnnouncementCompletedState = { mutableStateOf(false) }
