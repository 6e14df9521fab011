/*
 * Holds one voice's name, ID, image resource and preview line, plus a free-navigation flag that
 * defaults to false.
 */
package com.dorranor.gps.ui.screens

data class VoiceCharacter(
    val name: String,
    val voiceId: String,
    val imageRes: Int,
    val rawPreviewLine: String,
    val isFreeNavigation: Boolean = false
)
