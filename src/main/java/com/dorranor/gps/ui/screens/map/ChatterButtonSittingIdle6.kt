package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState

/** Supplies a sitting-idle chatter line for the current speech test character and gender. */
internal class ChatterButtonSittingIdle6(
    private val testPgMode: String,
    private val speechTestCharacter: MutableState<String>,
    private val speechTestGender: MutableState<String>,
) : () -> String {
    /**
     * Draws from the sitting-idle pool rather than the general idle pool, and reads the current
     * character and gender on each call.
     */
    override fun invoke(): String = NavigationPhrasePool.getSittingIdleLine(
        speechTestCharacter.value,
        testPgMode,
        speechTestGender.value,
    )
}
