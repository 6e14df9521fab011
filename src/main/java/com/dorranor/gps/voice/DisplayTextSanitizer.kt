/*
 * Cleans text before it is shown. Blank input becomes empty text, and text without any
 * garbled-encoding marker only has its whitespace normalized. Text with markers is run through
 * re-decoding and string-replacement repairs until a candidate free of markers is found; if none
 * is, a fallback line is returned. The DisplayTextSanitizationResult flags tell plain, recovered
 * and fallback results apart.
 */
package com.dorranor.gps.voice

import java.nio.charset.Charset

object DisplayTextSanitizer {
    /**
     * Any one of these substrings makes containsMojibake true. The same check decides both whether
     * repair is tried and whether a repaired candidate is accepted.
     */
    private val mojibakeMarkers = listOf(
        "Ã",
        "Â",
        "â€",
        "\uFFFD",
        "Ãƒ",
        "Ã\u201A",
    )

    fun containsMojibake(text: String): Boolean = mojibakeMarkers.any { it in text }

    fun sanitize(text: String, fallback: String = "Keep going."): DisplayTextSanitizationResult {
        val trimmed = text.trim()
        if (trimmed.isBlank()) {
            return DisplayTextSanitizationResult(
                sanitizedText = "",
                mojibakeDetected = false,
                recovered = false,
                fallbackUsed = false,
            )
        }

        if (!containsMojibake(trimmed)) {
            return DisplayTextSanitizationResult(
                sanitizedText = normalize(trimmed),
                mojibakeDetected = false,
                recovered = false,
                fallbackUsed = false,
            )
        }

        // All six candidates are built eagerly; the sequence below only delays normalize. List
        // order sets priority: the untouched text first, then each re-decoding, then the
        // replacements applied to each.
        val candidates = listOf(
            trimmed,
            recode(trimmed, Charsets.ISO_8859_1),
            recode(trimmed, Charset.forName("windows-1252")),
            manualRepair(trimmed),
            manualRepair(recode(trimmed, Charsets.ISO_8859_1)),
            manualRepair(recode(trimmed, Charset.forName("windows-1252"))),
        )

        val repaired = candidates
            .asSequence()
            .map { normalize(it) }
            .firstOrNull { it.isNotBlank() && !containsMojibake(it) }

        if (repaired != null) {
            return DisplayTextSanitizationResult(
                sanitizedText = repaired,
                mojibakeDetected = true,
                recovered = true,
                fallbackUsed = false,
            )
        }

        // A blank fallback argument is replaced by the default line, so this branch never yields
        // empty text.
        return DisplayTextSanitizationResult(
            sanitizedText = normalize(fallback.ifBlank { "Keep going." }),
            mojibakeDetected = true,
            recovered = false,
            fallbackUsed = true,
        )
    }

    /**
     * Encodes the text back to bytes in the given charset and reads those bytes as UTF-8. If that
     * throws, the input is returned unchanged.
     */
    private fun recode(text: String, sourceCharset: Charset): String {
        return runCatching { String(text.toByteArray(sourceCharset), Charsets.UTF_8) }
            .getOrElse { text }
    }

    private fun manualRepair(text: String): String {
        // The multi-character sequences are replaced before the lone "Â", "Ã" and U+FFFD strips at
        // the end. Stripping those first would break the longer patterns so they could never
        // match.
        return text
            .replace("â€™", "'")
            .replace("â€œ", "\"")
            .replace("â€\uFFFD", "\"")
            .replace("â€¦", "...")
            .replace("â€\u201C", "-")
            .replace("â€\u201D", "-")
            .replace("â€¢", " - ")
            .replace("Ã¢â‚¬â„¢", "'")
            .replace("Ã¢â‚¬Å“", "\"")
            .replace("Ã¢â‚¬Â\u009D", "\"")
            .replace("Ã¢â‚¬Â¦", "...")
            .replace("Ã¢â‚¬â€œ", "-")
            .replace("Ã¢â‚¬â€\u009D", "-")
            .replace("Ã¢â‚¬Â¢", " - ")
            .replace("Â", "")
            .replace("Ã", "")
            .replace("\uFFFD", "")
    }

    /**
     * Collapses whitespace runs to one space, then removes space before punctuation. For example,
     * "Turn  left ." becomes "Turn left ." and then "Turn left.".
     */
    internal fun normalize(text: String): String {
        return text
            .replace(Regex("\\s+"), " ")
            .replace(Regex("\\s+([,.;!?])"), "$1")
            .trim()
    }
}
