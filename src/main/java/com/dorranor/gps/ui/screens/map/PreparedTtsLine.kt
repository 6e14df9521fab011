/*
 * Pairs on-screen text with separate spoken text and an optional speech style.
 */
package com.dorranor.gps.ui.screens.map

data class PreparedTtsLine(
    val visibleText: String,
    val ttsText: String,
    val ttsStyle: String?
)
