package com.dorranor.gps.voice

import com.dorranor.gps.DriverGender
import com.dorranor.gps.VoiceCharacter
import com.dorranor.gps.ui.screens.map.NavigationPhrasePool

/** The Trucker's clean CB-radio idle lines, as the map's phrase pool holds them. */
object IdleChatterTruckerCb {
    /**
     * Always the trucker's clean lines, whatever [character] is passed. Every gender but FEMALE
     * gets the male set.
     */
    fun getLines(character: VoiceCharacter, gender: DriverGender): List<String> =
        NavigationPhrasePool.testableLines(
            "trucker",
            "idle",
            "clean",
            if (gender == DriverGender.FEMALE) "female" else "male",
        )
}
