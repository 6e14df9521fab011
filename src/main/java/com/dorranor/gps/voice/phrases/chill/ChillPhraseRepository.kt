/*
 * Adds a spoken, persona-flavoured callout in front of a navigation line. getLine first passes the
 * line through stripLeadingCallout, so any callout already at its start is removed before a new
 * one is added. It then picks at random from a short list whose first entry is always the bare
 * line, so a call may return the line with no callout at all. The object keeps no state, and
 * repeated calls with the same input can return different strings.
 */
package com.dorranor.gps.voice.phrases.chill

import com.dorranor.gps.DriverGender
import com.dorranor.gps.VoiceCharacter

object ChillPhraseRepository {

    /**
     * Wraps [base] in a randomly chosen character- and gender-specific callout,
     * or returns the cleaned line unchanged.
     */
    fun getLine(
        character: VoiceCharacter,
        gender: DriverGender,
        base: String
    ): String {
        // Stripping first keeps callouts from stacking; for example, "Bruh, turn left" for a male
        // BOYFRIEND yields "Turn left", "Bruh, Turn left" or "Cuh, Turn left", never "Bruh, Bruh,
        // ...".
        val cleanBase = stripLeadingCallout(base)
        // Any character without a branch here falls through to the else case and gets only the
        // cleaned line.
        return when (character) {
            VoiceCharacter.BOYFRIEND -> when (gender) {
                // Each list holds three entries, and random() picks each with equal chance, so the
                // bare line comes back about one time in three.
                DriverGender.FEMALE -> listOf(cleanBase, "Alright bae, $cleanBase", "Look baby, $cleanBase").random()
                DriverGender.MALE -> listOf(cleanBase, "Bruh, $cleanBase", "Cuh, $cleanBase").random()
            }

            VoiceCharacter.SISTER -> when (gender) {
                DriverGender.FEMALE -> listOf(cleanBase, "Girl, $cleanBase", "SISTA, $cleanBase").random()
                // This list holds four entries, so the bare line is chosen only one time in four.
                DriverGender.MALE -> listOf(
                    cleanBase,
                    "Baby, $cleanBase",
                    "Honey, $cleanBase",
                    "Sweetheart, $cleanBase"
                ).random()
            }

            VoiceCharacter.BROTHER -> when (gender) {
                DriverGender.FEMALE -> listOf(cleanBase, "Sis, $cleanBase", "Shawty, $cleanBase").random()
                DriverGender.MALE -> listOf(cleanBase, "Bruh, $cleanBase", "Man listen, $cleanBase").random()
            }

            VoiceCharacter.UNK -> when (gender) {
                DriverGender.FEMALE -> listOf(cleanBase, "Sweetheart, $cleanBase", "Baby, $cleanBase").random()
                DriverGender.MALE -> listOf(cleanBase, "Nephew, $cleanBase", "Stay focused, $cleanBase").random()
            }

            // GRANNY ignores the gender argument; both genders draw from the same list.
            VoiceCharacter.GRANNY -> listOf(
                cleanBase,
                "Baby, $cleanBase",
                "Now don't rush, $cleanBase"
            ).random()

            VoiceCharacter.SASSY_AUNTIE -> when (gender) {
                DriverGender.FEMALE -> listOf(
                    cleanBase,
                    "Baby, $cleanBase",
                    "Now don't play with me, $cleanBase"
                ).random()

                DriverGender.MALE -> listOf(cleanBase, "Nephew, $cleanBase", "Baby, $cleanBase").random()
            }

            VoiceCharacter.COUSIN_PAM -> when (gender) {
                DriverGender.FEMALE -> listOf(cleanBase, "Baby, $cleanBase", "Fam, $cleanBase").random()
                DriverGender.MALE -> listOf(cleanBase, "Cuz, $cleanBase", "Homey, $cleanBase").random()
            }

            VoiceCharacter.TRUCKER -> when (gender) {
                DriverGender.FEMALE -> listOf(
                    cleanBase,
                    "Darlin, $cleanBase",
                    "Sweetheart, $cleanBase"
                ).random()

                DriverGender.MALE -> listOf(
                    cleanBase,
                    "Alright driver, $cleanBase",
                    "Take it easy, $cleanBase"
                ).random()
            }

            VoiceCharacter.SURFER_DUDE -> when (gender) {
                DriverGender.FEMALE -> listOf(
                    cleanBase,
                    "Babygirl, $cleanBase",
                    "Babe, $cleanBase"
                ).random()

                DriverGender.MALE -> listOf(
                    cleanBase,
                    "Yo dude, $cleanBase",
                    "Alright dude, $cleanBase"
                ).random()
            }

            VoiceCharacter.DELIVERY_JOKESTER -> when (gender) {
                DriverGender.FEMALE -> listOf(cleanBase, "Queen, $cleanBase", "Driver, $cleanBase").random()
                DriverGender.MALE -> listOf(cleanBase, "Boss man, $cleanBase", "Driver, $cleanBase").random()
            }

            else -> cleanBase
        }
    }

    /**
     * Removes any known leading callouts, lowercases the text and capitalizes
     * its first letter.
     */
    private fun stripLeadingCallout(text: String): String {
        // Matching happens on lowercased text, so the prefixes must be written in lowercase with
        // their comma; every letter after the first stays lowercase in the result.
        var out = text.trim().lowercase()
        val prefixes = listOf(
            "girl,",
            "boy,",
            "bae,",
            "baby,",
            "look baby,",
            "alright bae,",
            "bruh,",
            "bro,",
            "brother,",
            "nephew,",
            "sista,",
            "sis,",
            "cuz,",
            "driver,",
            "boss,",
            "boss man,",
            "boss lady,",
            "queen,",
            "dude,",
            "yo dude,",
            "alright dude,",
            "darlin,",
            "sweetheart,",
            "honey,"
        )

        // Passes repeat until one finds nothing to remove, because removing a later prefix can
        // expose an earlier one. Example: "bruh, girl, turn left" loses "bruh," in the first pass,
        // but "girl," was already checked, so a second pass removes it, and a third pass confirms
        // nothing is left.
        var changed = true
        while (changed) {
            changed = false
            for (prefix in prefixes) {
                if (out.startsWith(prefix)) {
                    out = out.removePrefix(prefix).trim()
                    changed = true
                }
            }
        }

        // An input made only of callouts, or an empty input, ends up empty here and is returned as
        // "".
        if (out.isNotEmpty()) {
            out = out[0].let { if (it.isLowerCase()) it.titlecase() else it.toString() } +
                    out.substring(1)
        }
        return out
    }
}
