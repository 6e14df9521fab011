package com.dorranor.gps.ui.screens

/**
 * The class is private, so speech and beep parts are only built and read within this file.
 */
private sealed class DemoSpeechPart {
    data class Speech(val text: String) : DemoSpeechPart()
    data class Beep(val durationMs: Int) : DemoSpeechPart()
}
