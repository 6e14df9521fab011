package com.dorranor.gps.voice

import TextFormatter

/** Cleans a line before it is spoken or shown. */
object TtsTextSanitizer {
    /** Repaired text with street abbreviations spelled out, so the voice reads "Street", not "St". */
    fun forSpeech(text: String): String = TextFormatter.clean(forDisplay(text))

    /**
     * Only repairs the text. forSpeech starts from this same result, so both forms agree.
     */
    fun forDisplay(text: String): String = DisplayTextSanitizer.sanitize(text).sanitizedText
}
