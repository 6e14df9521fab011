package com.dorranor.gps.ui.screens.map

import java.util.Locale

/** Phrase builder functions and shared tuning constants for walking turn alerts. */
object WalkingTurnPhraseBuilder {
    const val WALK_EARLY_MIN_DIST = 25f
    const val WALK_EARLY_MAX_DIST = 60f
    const val WALK_CLOSE_DIST = 15f
    const val CAR_CITY_EARLY_MIN = 100f
    const val CAR_CITY_EARLY_MAX = 480f
    const val CAR_CITY_CLOSE = 70f
    const val CAR_HIGHWAY_EARLY_MIN = 200f
    const val CAR_HIGHWAY_EARLY_MAX = 900f
    const val CAR_HIGHWAY_CLOSE = 110f

    /** Returns true if instruction contains any right-turn keyword (US English). */
    fun isRightTurn(instruction: String): Boolean {
        // Matching is substring-based, so any instruction containing a phrase counts; lowercasing
        // with a fixed locale keeps keyword matches stable on devices whose default locale changes
        // case rules.
        val lower = instruction.lowercase(Locale.US)
        return lower.contains("turn right") || lower.contains("right onto") ||
            lower.contains("slight right") || lower.contains("sharp right") ||
            lower.contains("keep right")
    }

    /** Returns true if instruction contains any left-turn keyword (US English). */
    fun isLeftTurn(instruction: String): Boolean {
        val lower = instruction.lowercase(Locale.US)
        return lower.contains("turn left") || lower.contains("left onto") ||
            lower.contains("slight left") || lower.contains("sharp left") ||
            lower.contains("keep left")
    }

    /** Returns "right", "left", or "straight" for keyword checks. */
    fun turnDirection(instruction: String): String = when {
        // Right wins when both directions appear, so "keep left, then turn right" reports "right".
        isRightTurn(instruction) -> "right"
        isLeftTurn(instruction) -> "left"
        else -> "straight"
    }

    /**
     * Maps maneuver text to a direction slug before the "Bust this" rewrite.
     * Right is checked first, then left.
     */
    fun bustThisDirection(instruction: String): String = when {
        isRightTurn(instruction) -> "right"
        isLeftTurn(instruction) -> "left"
        else -> "straight"
    }

    /**
     * Rewrites a detected turn into the "Bust this" phrase, runs it through the mode's phrase
     * mapping, then reads the direction back from the spoken result, so the answer reflects what
     * is actually said.
     */
    fun spokenDirectionAfterPipeline(instruction: String, mode: String): String {
        val source = when (bustThisDirection(instruction)) {
            "right" -> "Bust this right."
            "left" -> "Bust this left."
            else -> instruction
        }
        val spoken = CriticalNavigationPhrases.forMode(source, mode).lowercase(Locale.US)
        // Any "right" substring in the spoken text wins, including inside longer words.
        return when {
            "right" in spoken -> "right"
            "left" in spoken -> "left"
            else -> "straight"
        }
    }
}
