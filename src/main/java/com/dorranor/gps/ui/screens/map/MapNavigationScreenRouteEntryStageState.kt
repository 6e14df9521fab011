package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// Starts in ADDRESS_ENTERED when the search field already holds text.
internal fun routeEntryStageState(searchText: MutableState<String>): MutableState<RouteEntryStage> =
    mutableStateOf(
        if (searchText.value.isNotBlank()) RouteEntryStage.ADDRESS_ENTERED else RouteEntryStage.IDLE
    )
