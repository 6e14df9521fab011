/*
 * Rewrites spoken navigation instructions into short fixed phrases when the mode is clean, and
 * leaves the text unchanged otherwise. forMode lowercases the trimmed text and tests keyword
 * groups in order, using isRightTurn and isLeftTurn for turn wording; the first match wins.
 */
package com.dorranor.gps.ui.screens.map

import java.util.Locale

internal object CriticalNavigationPhrases {
    // In "clean" mode, maps a navigation instruction to a short fixed phrase; other modes pass the text through.
    fun forMode(text: String, mode: String): String {
        // Mode is compared case-insensitively, so "CLEAN" also switches the phrasing on; any other
        // mode returns the input untrimmed.
        if (!mode.equals("clean", ignoreCase = true)) return text

        val normalized = text.trim()
        // Locale.US keeps lowercasing independent of the device locale, so keyword matches behave
        // the same everywhere.
        val lower = normalized.lowercase(Locale.US)

        // Order decides overlaps: "Turn right to continue" becomes "Bust that right." because
        // turns are checked before continue, and "Keep right at the exit" counts as a right turn,
        // not an exit.
        return when {
            lower == "we have arrived." || lower == "we have arrived" -> "WE have arrived."
            lower.contains("route started") || lower.contains("route live") -> "Alright, route live."
            lower.contains("rerout") || lower.contains("wrong way") ||
                lower.contains("off route") || lower.contains("off course") -> "Wrong way. I got you."
            isRightTurn(lower) -> "Bust that right."
            isLeftTurn(lower) -> "Hit that left."
            lower.contains("continue") || lower.contains("stay straight") ||
                lower.contains("keep straight") || lower.contains("head straight") -> "Stay straight."
            lower.contains("merge") -> "Slide over. Keep it smooth."
            lower.contains("exit") || lower.contains("ramp") -> "Take that exit."
            lower.contains("u-turn") || lower.contains("u turn") || lower.contains("turn around") -> "Turn it around. I got you."
            lower.contains("arriv") || lower.contains("destination") || lower.contains("we here") -> "WE have arrived."
            else -> normalized
        }
    }

    private fun isRightTurn(lower: String): Boolean =
        lower.contains("turn right") ||
            lower.contains("right onto") ||
            lower.contains("slight right") ||
            lower.contains("sharp right") ||
            lower.contains("keep right") ||
            lower.contains("bust this right")

    private fun isLeftTurn(lower: String): Boolean =
        lower.contains("turn left") ||
            lower.contains("left onto") ||
            lower.contains("slight left") ||
            lower.contains("sharp left") ||
            lower.contains("keep left") ||
            lower.contains("bust this left")
}
