/*
 * Supplies three coarse-language idle lines per voice character for the RAW idle mode. Any
 * character without its own branch gets a shared three-line list, and the gender argument is not
 * read.
 */
package com.dorranor.gps.voice

import com.dorranor.gps.DriverGender
import com.dorranor.gps.VoiceCharacter

object IdleChatterRaw {

    /**
     * Builds a new list on each call, and no branch returns an empty one. The repository's
     * empty-list fallback to the chill lines therefore never triggers for this source.
     */
    fun getLines(character: VoiceCharacter, gender: DriverGender): List<String> {
        // Unlike IdleChatterChill, this when names GIRLFRIEND, UNK, PAWPAW, COUSIN_PAM,
        // SURFER_DUDE and TRUCKER explicitly. In the chill source those characters fall to its
        // generic list.
        return when (character) {

            VoiceCharacter.BROTHER -> listOf(
                "Ay stay focused, this damn road ain't playing.",
                "Don't get too comfortable now. This road gets wild as hell.",
                "You drifting, tighten that shit up."
            )

            VoiceCharacter.GIRLFRIEND -> listOf(
                "Boy you better not miss this damn next turn.",
                "Pay attention, I ain't repeating this shit.",
                "Don't make me start driving for your ass."
            )

            VoiceCharacter.UNK -> listOf(
                "Nephew, stay sharp as hell now.",
                "You good, but don't get sloppy with this shit.",
                "Drive like you got some damn sense."
            )

            VoiceCharacter.GRANNY -> listOf(
                "Now don't be driving crazy as hell.",
                "Lord, keep us safe from these damn fools out here.",
                "Take it easy baby, no need for that reckless shit."
            )

            VoiceCharacter.PAWPAW -> listOf(
                "Keep that damn wheel steady now.",
                "Ain't no need to be speeding like a damn fool.",
                "Drive it like you respect this shit."
            )

            VoiceCharacter.COUSIN_PAM -> listOf(
                "Uh uh, you going too damn fast.",
                "You better watch that damn road!",
                "Don't have me nervous as hell over here."
            )

            VoiceCharacter.SURFER_DUDE -> listOf(
                "Whoa dude, that was close as hell.",
                "Easy there, smooth that shit out.",
                "Ride the damn flow, not the chaos."
            )

            // These TRUCKER lines can still be picked alongside the TRUCKER_CB mode, which only
            // that character gets in IdleChatterRepository.
            VoiceCharacter.TRUCKER -> listOf(
                "Watch that damn lane, driver.",
                "Keep this shit steady now.",
                "Don't crowd that damn turn."
            )

            else -> listOf(
                "Stay damn focused.",
                "Watch the road and cut the bullshit.",
                "Keep this shit clean."
            )
        }
    }
}
