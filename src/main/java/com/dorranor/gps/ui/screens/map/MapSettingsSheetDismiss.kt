/*
 * Closes the settings sheet by setting its visibility flag to false when this callback is invoked.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState

/** Hides the settings sheet. */
internal class MapSettingsSheetDismiss(
    private val showSettingsSheet: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showSettingsSheet.value = false
    }
}
