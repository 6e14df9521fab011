/*
 * On each invoke, sets the captured settings-sheet flag to true; nothing here sets it back to
 * false.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState

internal class ShowSettingsSheet(
    private val showSettingsSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowSettingsSheet(showSettingsSheet, true)
    }
}
