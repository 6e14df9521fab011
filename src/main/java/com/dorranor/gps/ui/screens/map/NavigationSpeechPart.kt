/*
 * A speech sequence element is either text to speak or a beep lasting some milliseconds.
 */
package com.dorranor.gps.ui.screens.map

internal sealed class NavigationSpeechPart {
    data class Speech(val text: String) : NavigationSpeechPart()
    data class Beep(val durationMs: Int) : NavigationSpeechPart()
}
