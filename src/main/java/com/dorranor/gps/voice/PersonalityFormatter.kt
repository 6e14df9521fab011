package com.dorranor.gps.voice

import com.dorranor.gps.DriverGender
import com.dorranor.gps.VoiceCharacter

/** Gives a spoken line the character's own way of talking, after the nickname is in place. */
object PersonalityFormatter {
    /**
     * [gender] does not change the text. Every character but Granny gets the text back unchanged.
     */
    fun format(text: String, character: VoiceCharacter, gender: DriverGender): String =
        when (character) {
            // Granny closes every line her way and never stacks her terms of address.
            VoiceCharacter.GRANNY -> CharacterAddressing.withGrannyClosing(text)
            else -> text
        }
}
