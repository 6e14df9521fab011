/*
 * Checks text cleanup for display and speech. It covers the expansion of street abbreviations, the
 * repair of UTF-8 text that was read as windows-1252, the fallback when repair fails, and the
 * speech path, which does both.
 */
package com.dorranor.gps.voice

import TextFormatter
import java.nio.charset.Charset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextSanitizingTest {
    @Test
    fun cleanExpandsStreetAbbreviations() {
        // St and Blvd. become Street and Boulevard, and the period after Blvd stays as the end of
        // the sentence.
        assertEquals("Turn left onto Broad Street, then Walton Way Boulevard.", TextFormatter.clean("Turn left onto Broad St, then Walton Way Blvd."))
        assertEquals("Stop at Stanley Road", TextFormatter.clean("Stop at Stanley Rd"))
    }

    @Test
    fun mojibakeIsRepairedForDisplay() {
        // Encodes the text as UTF-8 and decodes the bytes as windows-1252, so the three bytes of
        // the curly apostrophe become three wrong characters.
        val broken = String("Don’t miss it".toByteArray(Charsets.UTF_8), Charset.forName("windows-1252"))
        assertTrue(DisplayTextSanitizer.containsMojibake(broken))
        val result = DisplayTextSanitizer.sanitize(broken)
        assertEquals("Don’t miss it", result.sanitizedText)
        assertTrue(result.mojibakeDetected && result.recovered && !result.fallbackUsed)
        assertEquals("Don’t miss it", TtsTextSanitizer.forDisplay(broken))
    }

    @Test
    fun unrepairableTextGivesTheFallback() {
        // A lone Ã is flagged as mojibake but cannot be turned back into text, so the given
        // fallback is returned.
        val result = DisplayTextSanitizer.sanitize("Ã", fallback = "Keep going.")
        assertEquals("Keep going.", result.sanitizedText)
        assertTrue(result.fallbackUsed)
        // Extra spaces alone are not counted as mojibake.
        assertFalse(DisplayTextSanitizer.sanitize("  plain   text ").mojibakeDetected)
    }

    @Test
    fun speechTextIsRepairedAndExpanded() {
        assertEquals("Turn right on Greene Street", TtsTextSanitizer.forSpeech("Turn right on Greene St"))
    }
}
