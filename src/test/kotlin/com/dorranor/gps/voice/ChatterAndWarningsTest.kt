/*
 * Tests the timing of idle chatter and police warnings, the radius and expiry of police reports,
 * and the content of trucker idle, speeding and chill lines. Robolectric runs the tests with the
 * voice package instrumented, so the engines' time comes from the shadow clock. Each timed test
 * moves that clock with passSeconds between calls, and the expected counts then fix the exact
 * thresholds. The engines speak through a callback that fills a list, and the tests check the size
 * of that list. TtsCycleSelector and PoliceReportManager are called without an instance, so the
 * tests reset the selector and clean up the reports they add.
 */
package com.dorranor.gps.voice

import android.location.Location
import android.os.SystemClock
import com.dorranor.gps.DriverGender
import com.dorranor.gps.VoiceCharacter
import com.dorranor.gps.ui.screens.map.NavigationPhrasePool
import com.dorranor.gps.voice.phrases.chill.ChillPhraseRepository
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock

// Instrumented, so that the engines' System.currentTimeMillis follows Robolectric's clock.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.dorranor.gps.voice"])
class ChatterAndWarningsTest {
    /**
     * Moves Robolectric's clock forward, and the instrumented engines see the jump at once, so
     * each timing threshold is crossed without real waiting.
     */
    private fun passSeconds(seconds: Long) = ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds))

    // Robolectric's clock starts near zero; a real one is far from the engines' zero "never" times.
    @Before
    fun startTheDay() = passSeconds(24 * 3600)

    @Test
    fun idleChatterSpeaksAfterSittingStillAndKeepsItsGap() {
        val spoken = mutableListOf<String>()
        val engine = IdleChatterEngine()
        // The still wait counts from this call. The test expects silence 44 s later and one line
        // at 46 s, and a speed of 2.0 still counts as not moving.
        engine.updateAndMaybeSpeak(0.0, VoiceCharacter.GRANNY, DriverGender.FEMALE) { spoken += it }
        passSeconds(44)
        engine.updateAndMaybeSpeak(2.0, VoiceCharacter.GRANNY, DriverGender.FEMALE) { spoken += it }
        assertTrue(spoken.isEmpty())
        passSeconds(2)
        engine.updateAndMaybeSpeak(2.0, VoiceCharacter.GRANNY, DriverGender.FEMALE) { spoken += it }
        assertEquals(1, spoken.size)
        // At 106 s, 60 s after the line and still stopped, nothing more is expected, so after a
        // spoken line the next one waits longer than 60 s.
        passSeconds(60)
        engine.updateAndMaybeSpeak(0.0, VoiceCharacter.GRANNY, DriverGender.FEMALE) { spoken += it }
        assertEquals(1, spoken.size)
        passSeconds(31)
        // A speed of 20.0 counts as moving. At 137 s, 91 s after the line, a stop one second later
        // stays silent because the wait starts over from that stop.
        engine.updateAndMaybeSpeak(20.0, VoiceCharacter.GRANNY, DriverGender.FEMALE) { spoken += it }
        passSeconds(1)
        engine.updateAndMaybeSpeak(0.0, VoiceCharacter.GRANNY, DriverGender.FEMALE) { spoken += it }
        assertEquals("moving restarts the idle wait", 1, spoken.size)
    }

    @Test
    fun truckerIdleLinesIncludeHisCbLines() {
        // The cb list must equal the pool's trucker, idle, clean, male lines exactly.
        val cb = IdleChatterTruckerCb.getLines(VoiceCharacter.TRUCKER, DriverGender.MALE)
        assertEquals(NavigationPhrasePool.testableLines("trucker", "idle", "clean", "male"), cb)
        // Resets the cycle so that picks made earlier in this JVM can't decide which lines the 40
        // draws return. One cb line among the draws is enough to pass.
        TtsCycleSelector.reset()
        val heard = (1..40).map { IdleChatterRepository.getIdleLine(VoiceCharacter.TRUCKER, DriverGender.MALE) }
        assertTrue(heard.any { it in cb })
    }

    @Test
    fun policeReportsAreFoundNearbyWhileFresh() {
        // Builds a Location with only latitude and longitude set.
        fun at(lat: Double, lng: Double) = Location("gps").apply { latitude = lat; longitude = lng }
        PoliceReportManager.addReport(at(33.4735, -82.0105))
        // A point 0.0025 degrees of latitude north, about 278 m away, is inside the search radius
        // with arguments 30 and 35.
        assertNotNull(PoliceReportManager.getNearbyReport(at(33.4760, -82.0105), 30, 35))
        // A point 0.025 degrees north is about 2.8 km away. It is missed with 30 and 35 but found
        // with 65 and 65, so those arguments set the radius.
        assertNull("2.8 km off in town", PoliceReportManager.getNearbyReport(at(33.4985, -82.0105), 30, 35))
        assertNotNull("highway widens the radius", PoliceReportManager.getNearbyReport(at(33.4985, -82.0105), 65, 65))
        // After 31 minutes the report is no longer returned, even when the search is made at its
        // own spot.
        passSeconds(31 * 60)
        assertNull(PoliceReportManager.getNearbyReport(at(33.4735, -82.0105), 30, 35))
        PoliceReportManager.cleanupOldReports()
    }

    @Test
    fun policeWarningsKeepTheirCooldowns() {
        val spoken = mutableListOf<String>()
        val engine = PoliceWarningEngine()
        // At 9 over a limit of 35 nothing is spoken. The test then expects exactly one line from
        // the 10-over check and the manual trigger together.
        engine.checkAutoPoliceWarning(44, 35, VoiceCharacter.UNK, DriverGender.MALE) { spoken += it }
        assertTrue("9 over is not enough", spoken.isEmpty())
        engine.checkAutoPoliceWarning(45, 35, VoiceCharacter.UNK, DriverGender.MALE) { spoken += it }
        engine.triggerPoliceWarning(VoiceCharacter.UNK, DriverGender.MALE) { spoken += it }
        assertEquals(1, spoken.size)
        // At 61 s and 122 s later, a trigger and a 25-over auto check together add only one more
        // line.
        passSeconds(61)
        engine.triggerPoliceWarning(VoiceCharacter.UNK, DriverGender.MALE) { spoken += it }
        passSeconds(61)
        engine.checkAutoPoliceWarning(60, 35, VoiceCharacter.UNK, DriverGender.MALE) { spoken += it }
        assertEquals(2, spoken.size)
        // 30 s after that auto check, the same 25-over reading is expected to speak again.
        passSeconds(30)
        engine.checkAutoPoliceWarning(60, 35, VoiceCharacter.UNK, DriverGender.MALE) { spoken += it }
        assertEquals(3, spoken.size)
    }

    @Test
    fun speedingAndChillLinesFitTheCharacter() {
        // Of 30 speeding lines for 72 in a 55, at least one must carry both numbers in that
        // wording.
        val lines = (1..30).map { SpeedingWarningRepository.getSpeedingLine(VoiceCharacter.BOYFRIEND, DriverGender.MALE, 72, 55) }
        assertTrue(lines.any { "72 in a 55" in it })
        // Wrapping an instruction that already opens with Bruh must keep the turn at the end and
        // must never double the Bruh.
        val chill = (1..30).map { ChillPhraseRepository.getLine(VoiceCharacter.BOYFRIEND, DriverGender.MALE, "Bruh, Turn left") }
        assertTrue(chill.all { it.endsWith("Turn left") || it.endsWith("turn left") })
        assertTrue(chill.none { it.startsWith("Bruh, Bruh") || it.startsWith("Bruh, bruh") })
    }
}
