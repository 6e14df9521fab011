package com.dorranor.gps

import android.content.Context
import com.dorranor.gps.access.isRawAllowed
import com.dorranor.gps.data.model.VoiceProfile
import com.dorranor.gps.ui.screens.map.NavigationSpeechPart
import com.dorranor.gps.ui.screens.map.navigationSpeechParts
import com.dorranor.gps.voice.TtsTextSanitizer

object AppVoiceManager {
    /**
     * The profile's preview line for the voice service, readied for speech: raw with premium,
     * otherwise clean, as the free tier's navigation speech is (no bleeps in a single line of text).
     */
    fun buildElevenLabsPreviewText(context: Context, voice: VoiceProfile): String {
        // The same settings file the voice store checks the premium unlock in.
        val prefs = context.getSharedPreferences("dorranor_settings", Context.MODE_PRIVATE)
        // Premium gets the raw line; everyone else gets the clean one.
        val parts = navigationSpeechParts(voice.previewLine, if (isRawAllowed(prefs)) "raw" else "clean")
        // Only the speech parts are kept, so any beep part falls out and the preview is one spoken
        // line.
        return TtsTextSanitizer.forSpeech(parts.filterIsInstance<NavigationSpeechPart.Speech>().joinToString(" ") { it.text })
    }
}
