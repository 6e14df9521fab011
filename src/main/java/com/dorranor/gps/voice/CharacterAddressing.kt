/*
 * Decides whether a spoken line gets a nickname prefix and tidies Granny's terms of address. Both
 * shouldSkipNickname overloads skip a blank nickname, a nickname already in the text, or, for
 * Granny, a line already holding one of her address terms. The second overload takes the character
 * as a name, matched without regard to case. collapseGrannyStacking merges terms that sit next to
 * each other into the first one, and withGrannyClosing runs it before adding her closer.
 */
package com.dorranor.gps.voice

import com.dorranor.gps.VoiceCharacter
import java.util.Locale

object CharacterAddressing {
    private val grannyTerms = listOf(
        "baby girl",
        "young man",
        "sweetheart",
        "baby",
        "child",
        "sugar",
        "honey",
        "son",
    )

    private fun containsTerm(text: String, term: String): Boolean {
        val escaped = Regex.escape(term)
        // The lookarounds stop a term from matching inside a word, so "son" is not found in
        // "person" or "sonic".
        val pattern = Regex("""(?i)(?<![a-z])$escaped(?![a-z])""")
        return pattern.containsMatchIn(text)
    }

    fun containsGrannyAddressTerm(text: String): Boolean {
        val lower = text.lowercase(Locale.US)
        return grannyTerms.any { term -> containsTerm(lower, term) }
    }

    fun shouldSkipNickname(
        character: VoiceCharacter,
        text: String,
        nickname: String?,
    ): Boolean {
        if (nickname.isNullOrBlank()) return true
        // A nickname already in the line is not spoken twice. For example, "Bro" with "Go left,
        // bro" returns true.
        if (text.contains(nickname, ignoreCase = true)) return true
        if (character == VoiceCharacter.GRANNY && containsGrannyAddressTerm(text)) return true
        return false
    }

    fun shouldSkipNickname(
        characterName: String,
        text: String,
        nickname: String,
    ): Boolean {
        if (nickname.isBlank()) return true
        if (text.contains(nickname, ignoreCase = true)) return true
        if (characterName.equals(VoiceCharacter.GRANNY.name, ignoreCase = true) &&
            containsGrannyAddressTerm(text)
        ) {
            return true
        }
        return false
    }

    fun collapseGrannyStacking(text: String): String {
        var out = text
        val pair = Regex(
            """(?i)\b(child|baby|sweetheart|sugar|honey|son|young man)\b\s*,?\s*\b(baby|child|sweetheart|sugar|honey|son|young man)\b""",
        )
        // Each replace consumes pairs without overlap, so one pass may leave a pair behind. For
        // example, "child, baby, honey" becomes "child, honey" after the first pass and "child"
        // after the second.
        repeat(3) {
            out = out.replace(pair) { match -> match.groupValues[1] }
        }
        out = out.replace(Regex("""\s+"""), " ")
        // Removes the space left before punctuation by the collapse, so "honey ," becomes
        // "honey,".
        out = out.replace(Regex("""\s+([,.!?])"""), "$1")
        return out.trim()
    }

    /** Drops trailing punctuation and appends Granny's closer, adding "baby" unless she already addresses the driver. */
    fun withGrannyClosing(text: String): String {
        val base = collapseGrannyStacking(text).replace(Regex("""[.!?]+$"""), "").trim()
        if (base.isBlank()) return "Take your time."
        if (containsGrannyAddressTerm(base)) {
            return "$base. Take your time."
        }
        return "$base, baby. Take your time."
    }
}
