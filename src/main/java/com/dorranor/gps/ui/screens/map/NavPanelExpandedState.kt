package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.mutableStateOf

/**
 * Whether the on-map nav panel is expanded; starts collapsed.
 */
internal val NavPanelExpandedState = { mutableStateOf(false) }
