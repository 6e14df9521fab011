/*
 * Each invocation reads the current test character and gender states and returns
 * NavigationPhrasePool's idle line for them and the fixed testPgMode.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState

internal class ChatterButtonIdle3(
    private val testPgMode: String,
    private val speechTestCharacter: MutableState<String>,
    private val speechTestGender: MutableState<String>,
) : () -> String {
    override fun invoke(): String = NavigationPhrasePool.getIdleLine(
        speechTestCharacter.value,
        testPgMode,
        speechTestGender.value,
    )
}
