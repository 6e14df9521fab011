/*
 * Returns the same four neutral idle lines whatever character and gender are passed.
 */
package com.dorranor.gps.voice

import com.dorranor.gps.DriverGender
import com.dorranor.gps.VoiceCharacter

object IdleChatterBeep {

    fun getLines(character: VoiceCharacter, gender: DriverGender): List<String> {
        return listOf(
            "beep beep",
            "navigation active",
            "route steady",
            "maintaining direction"
        )
    }
}
