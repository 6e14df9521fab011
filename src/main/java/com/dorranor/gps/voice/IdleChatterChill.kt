/*
 * Returns three calm idle lines chosen by voice character and, for two characters, by driver
 * gender. Characters without their own branch share a generic list.
 */
package com.dorranor.gps.voice

import com.dorranor.gps.DriverGender
import com.dorranor.gps.VoiceCharacter

object IdleChatterChill {

    fun getLines(character: VoiceCharacter, gender: DriverGender): List<String> {
        return when (character) {

            // Characters not named in this when, such as GIRLFRIEND or TRUCKER, get the generic
            // else list.
            VoiceCharacter.BROTHER -> listOf(
                "We just cruisin right now.",
                "Ain’t no rush, we good.",
                "Just vibin, stay ready though."
            )

            VoiceCharacter.GRANNY -> listOf(
                "Take your time baby.",
                "Lord got us covered.",
                "No need to speed."
            )

            // This inner when has no else, so it must cover every DriverGender value. Adding a
            // gender means adding a branch here and in the DELIVERY_JOKESTER block.
            VoiceCharacter.BOYFRIEND -> when (gender) {

                DriverGender.FEMALE -> listOf(
                    "We chilling right now, bae. Take your time.",
                    "No rush, baby. We good.",
                    "We posted for a second, my girl."
                )

                DriverGender.MALE -> listOf(
                    "We chilling right now, bro.",
                    "No rush, dawg. We good.",
                    "We posted for a second, my boy."
                )
            }

            // The first line is identical for both genders; only the form of address differs in
            // the other two.
            VoiceCharacter.DELIVERY_JOKESTER -> when (gender) {

                DriverGender.FEMALE -> listOf(
                    "We chilling, driver. Food still better be safe.",
                    "Queen, we paused for a second.",
                    "Boss lady, we good right here."
                )

                DriverGender.MALE -> listOf(
                    "We chilling, driver. Food still better be safe.",
                    "Big dog, we paused for a second.",
                    "Boss man, we good right here."
                )
            }

            else -> listOf("Just driving.", "All good.", "Smooth ride.")
        }
    }
}
