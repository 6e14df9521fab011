/*
 * Picks spoken lines for idle, stopped and slow situations. Idle lines take two steps through
 * TtsCycleSelector: first a mode, then a line from that mode's source. Stopped and slow lines come
 * from fixed lists. Each selection passes the character name and its own key, such as
 * "legacy_idle" or "legacy_slow", and resetHistory hands off to TtsCycleSelector.reset.
 */
package com.dorranor.gps.voice

import com.dorranor.gps.DriverGender
import com.dorranor.gps.VoiceCharacter

object IdleChatterRepository {

    fun getIdleLine(character: VoiceCharacter, gender: DriverGender): String {
        // Only TRUCKER gets the fourth mode, TRUCKER_CB.
        val modes = if (character == VoiceCharacter.TRUCKER) {
            listOf("CHILL", "RAW", "BEEP", "TRUCKER_CB")
        } else {
            listOf("CHILL", "RAW", "BEEP")
        }

        val mode = TtsCycleSelector.select(
            character.name,
            "legacy_idle_mode",
            "mixed",
            modes,
        )

        // Mode strings must match these labels exactly; any other value falls back to the chill
        // lines.
        val lines = when (mode) {
            "RAW" -> IdleChatterRaw.getLines(character, gender)
            "BEEP" -> IdleChatterBeep.getLines(character, gender)
            "CHILL" -> IdleChatterChill.getLines(character, gender)
            "TRUCKER_CB" -> IdleChatterTruckerCb.getLines(character, gender)
            else -> IdleChatterChill.getLines(character, gender)
        }

        // Guards against a source returning no lines, so the final select always receives a
        // non-empty list. The chill source never returns an empty one.
        val safeLines = if (lines.isEmpty()) IdleChatterChill.getLines(character, gender) else lines
        // The chosen mode is passed as the third argument, so line selection is keyed by that mode
        // rather than by "mixed".
        return TtsCycleSelector.select(
            character.name,
            "legacy_idle",
            mode,
            safeLines,
        )
    }

    fun getStoppedLine(character: VoiceCharacter, gender: DriverGender): String {
        // Gender is not read here or in getSlowLine. TRUCKER gets its own five lines, and every
        // other character shares the generic five.
        val lines = when (character) {
            VoiceCharacter.TRUCKER -> listOf(
                "We sittin still driver, parking brake set.",
                "Ain’t movin, just holdin the line.",
                "Stopped up like a chicken coop line.",
                "We parked up, keep your ears on.",
                "Engine idlin, waitin on the green light."
            )

            else -> listOf(
                "We stopped right now.",
                "Hold up for a second.",
                "Not moving at the moment.",
                "Paused for now.",
                "We’ll get rolling soon."
            )
        }
        return TtsCycleSelector.select(
            character.name,
            "legacy_stopped",
            "mixed",
            lines,
        )
    }

    fun getSlowLine(character: VoiceCharacter, gender: DriverGender): String {
        val lines = when (character) {
            VoiceCharacter.TRUCKER -> listOf(
                "Come on driver, you ridin light today.",
                "You in the granny lane or what?",
                "Hammer down a little, we got miles to go.",
                "Ain’t no parade out here, let’s roll.",
                "You crawlin like rush hour traffic, driver."
            )

            else -> listOf(
                "You’re going a bit slow.",
                "Let’s pick up the pace a little.",
                "Traffic’s moving faster than this.",
                "We can speed up just a bit.",
                "No rush… but maybe a little more gas."
            )
        }
        return TtsCycleSelector.select(
            character.name,
            "legacy_slow",
            "mixed",
            lines,
        )
    }

    fun resetHistory() {
        TtsCycleSelector.reset()
    }
}
