package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.mutableStateOf

/**
 * User toggle for north-up map rendering; starts off.
 */
internal val NorthUpModeState = { mutableStateOf(false) }
