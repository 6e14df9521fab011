/*
 * Maps each voice character to a small set of police-warning phrases and picks one of them at
 * random for each call.
 */
package com.dorranor.gps.voice

import com.dorranor.gps.DriverGender
import com.dorranor.gps.VoiceCharacter

object PoliceWarningRepository {

    /**
     * Builds the list for the given character on every call and returns one phrase from it;
     * nothing is cached or remembered between calls.
     */
    fun getPoliceLine(
        character: VoiceCharacter,
        gender: DriverGender
    ): String {

        // The when is used as a value with no else branch, so it must cover every VoiceCharacter
        // case; a new character fails to compile until a list is added here.
        val lines = when (character) {

            // Each branch holds three phrases, so each one has a one-in-three chance per call.
            VoiceCharacter.BOYFRIEND -> listOf(
                "Bro, police reported ahead. Ease up.",
                "Dawg, watch yourself. Police up ahead.",
                "My boy, slow it down. Police might be sitting up there."
            )

            VoiceCharacter.GIRLFRIEND -> listOf(
                "Baby, police ahead. Slow down for me.",
                "Bae, don’t speed. Police up there.",
                "You better behave, police right ahead."
            )

            VoiceCharacter.SISTER -> listOf(
                "Don’t play, police up there.",
                "Slow down before they pull you over.",
                "I know you see them lights ahead."
            )

            VoiceCharacter.BROTHER -> listOf(
                "Aye slow down, police ahead.",
                "Don’t get pulled over bro.",
                "You moving hot, police up there."
            )

            VoiceCharacter.UNK -> listOf(
                "Nephew… police up ahead, tighten up.",
                "Slow it down nephew, they watching.",
                "Aye, police sitting up there, don’t be reckless."
            )

            VoiceCharacter.PAWPAW -> listOf(
                "Boy you better slow that down, police ahead.",
                "Back in my day we respected them speed limits.",
                "Police right up there, don’t act a fool."
            )

            // A character's phrases need not all mention police; some, like these, only urge
            // slowing down in that character's own way.
            VoiceCharacter.TRUCKER -> listOf(
                "10-4, got police ahead driver.",
                "Ease up, smokey up ahead.",
                "Watch it, state boys up there."
            )

            VoiceCharacter.SURFER_DUDE -> listOf(
                "Yo… police ahead, chill out.",
                "Bro slow it down, vibes off with cops around.",
                "Hey man… cops ahead, just cruise."
            )

            VoiceCharacter.DELIVERY_JOKESTER -> listOf(
                "Man if they pull us over, I ain’t explaining nothing.",
                "Police ahead? Yeah… we definitely not getting tipped now.",
                "Ain’t no way I’m getting a ticket on a delivery run."
            )

            VoiceCharacter.COUSIN_PAM -> listOf(
                "Uh uh, police ahead, fix it.",
                "Slow that down right now.",
                "Don’t embarrass me, police right there."
            )

            VoiceCharacter.GRANNY -> listOf(
                "Baby slow down, police ahead.",
                "Now you know better than that.",
                "Police up there, act right."
            )

            VoiceCharacter.AUNTIE -> listOf(
                "Don’t get pulled over, police ahead.",
                "Fix your speed right now.",
                "Police right there, behave."
            )

            VoiceCharacter.SASSY_AUNTIE -> listOf(
                "You speeding? And police right there? Wow.",
                "Go ahead and get that ticket then.",
                "Mhm… I KNOW you see them police."
            )

            // DEFAULT gives neutral phrasing for drivers who have not chosen a personality.
            VoiceCharacter.DEFAULT -> listOf(
                "Police reported ahead.",
                "Slow down, police in the area.",
                "Watch your speed, police ahead."
            )
        }

        // random() draws uniformly and keeps no history, so two warnings in a row can repeat the
        // same phrase; it would throw on an empty list, but every branch has three entries.
        return lines.random()
    }
}
