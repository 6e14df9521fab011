/*
 * Checks three rules. RouteNicknameCycler hands out a character's nicknames in list order and
 * wraps around. CharacterAddressing decides when a nickname is dropped. TtsCycleSelector plays
 * every line once per cycle and never repeats a line across the seam between cycles. Each test
 * resets the cycler or the selector first.
 */
package com.dorranor.gps.voice

import com.dorranor.gps.DriverGender
import com.dorranor.gps.VoiceCharacter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NicknameAndCycleTest {
    @Test
    fun nicknamesComeInTurnAndWrap() {
        RouteNicknameCycler.resetAll()
        val names = CharacterNicknamesRules.getNicknames(VoiceCharacter.GRANNY, DriverGender.MALE)
        // Makes names.size + 1 calls after resetAll, so the result is the list in order followed
        // by its first name again.
        val spoken = (0..names.size).map { RouteNicknameCycler.nextNickname(VoiceCharacter.GRANNY, DriverGender.MALE) }
        assertEquals(names + names.first(), spoken)
        // DEFAULT gets no nickname, so the call returns null.
        assertNull(RouteNicknameCycler.nextNickname(VoiceCharacter.DEFAULT, DriverGender.MALE))
    }

    @Test
    fun nicknameIsSkippedWhenAlreadyAddressed() {
        // The nickname is skipped when the line already holds it, whatever the case. For GRANNY it
        // is also skipped when the line uses another term of address such as sugar. BROTHER with
        // Bro is not skipped on sugar, and a null nickname is skipped.
        assertTrue(CharacterAddressing.shouldSkipNickname(VoiceCharacter.BROTHER, "Bruh, turn left", "bruh"))
        assertTrue(CharacterAddressing.shouldSkipNickname(VoiceCharacter.GRANNY, "Slow down, sugar", "Child"))
        assertFalse(CharacterAddressing.shouldSkipNickname(VoiceCharacter.BROTHER, "Slow down, sugar", "Bro"))
        assertTrue(CharacterAddressing.shouldSkipNickname(VoiceCharacter.BROTHER, "Turn", null))
    }

    @Test
    fun cycleUsesEveryLineBeforeRepeatingAndNeverRepeatsAcrossCycles() {
        TtsCycleSelector.reset()
        val lines = listOf("a", "b", "c")
        var last: String? = null
        repeat(20) { cycle ->
            val picks = (1..3).map { TtsCycleSelector.select("Granny", "idle", "clean", lines) }
            assertEquals(lines.toSet(), picks.toSet())
            // Each cycle's first pick must differ from the previous cycle's last pick, so no line
            // plays twice in a row across the seam.
            assertNotEquals("cycle $cycle", last, picks.first())
            last = picks.last()
        }
    }
}
