/*
 * Bundles a float score with a heading delta and backward/missed-turn flags.
 */
package com.dorranor.gps.ui.screens.map

internal data class ForwardRerouteScore(
    val score: Float,
    val headingDeltaDegrees: Float?,
    val isBackward: Boolean,
    val returnsToMissedTurn: Boolean
)
