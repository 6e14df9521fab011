package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.mutableStateOf

/**
 * First-maneuver text for the post-reroute callout; empty when none.
 */
internal val RerouteFirstInstructionTextState = { mutableStateOf("") }
