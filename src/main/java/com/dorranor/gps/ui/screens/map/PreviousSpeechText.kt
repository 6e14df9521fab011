/*
 * Maps a speech part to its text with leading and trailing whitespace trimmed.
 */
package com.dorranor.gps.ui.screens.map

private val PreviousSpeechText: (NavigationSpeechPart.Speech) -> CharSequence = { it.text.trim() }
