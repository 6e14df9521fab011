package com.dorranor.gps.ui.screens

/**
 * Internal, so the voice store's Beep preview (VoiceStoreScreen.kt) builds and reads the speech and
 * beep parts.
 */
internal sealed class DemoSpeechPart {
    data class Speech(val text: String) : DemoSpeechPart()
    data class Beep(val durationMs: Int) : DemoSpeechPart()
}
