/*
 * Checks the spoken-line rules through SpeechFixture: priority interruption and queueing, sound
 * off, reroute gating, word shaping by pgMode, and the timing gates for pre-route and sitting-idle
 * chatter. Time comes from ShadowSystemClock, which the app code sees because its package is
 * instrumented; passSeconds moves it in whole seconds between calls. Each test makes calls, pumps
 * the main looper with settle where speech must finish, then asserts on the fixture's states.
 */
package com.dorranor.gps.ui.screens.map

import android.os.Looper
import com.dorranor.gps.TestHost
import com.dorranor.gps.data.model.RouteStep
import com.google.android.gms.maps.model.LatLng
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock

// Instrumented, so that the app's System.currentTimeMillis follows Robolectric's clock.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.dorranor.gps"])
class SpeechRulesTest {
    private val f = SpeechFixture()
    /**
     * One fixed position, reused so that sitting-idle calls see no movement.
     */
    private val here = LatLng(33.4735, -82.0105)

    @Before
    fun host() {
        TestHost.prepare()
        // Robolectric's clock starts near zero; a real one is far from the "never" zero times.
        ShadowSystemClock.advanceBy(Duration.ofDays(1))
        // Restarts the pre-route chatter timer at the advanced clock time, so the pre-route test's
        // passSeconds counts from here.
        resetPreRouteIdleChatterTimer(f.preRouteIdleTimerStartTime, f.preRouteIdleHasSpoken, f.chillMode, f.pgMode, f.selectedDriverName, "test")
    }

    private fun passSeconds(seconds: Long) = ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds))

    /**
     * Fails after 15 seconds of real time. Each pass idles the main looper for 200 ms, which also
     * moves Robolectric's clock, so a wait adds a little elapsed time on top of passSeconds.
     */
    private fun settle(what: String, condition: () -> Boolean) {
        val end = System.nanoTime() + 15_000_000_000L
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(10)
        }
    }

    @Test
    fun criticalLineInterruptsChatterAndLowerLinesWait() {
        // An IDLE line starts playing at once when nothing else is playing. A TURN line then takes
        // over immediately and becomes both the current priority and the last text.
        f.speak("Lord, this traffic.", NavigationAudioPriority.IDLE)
        assertTrue(f.isVoicePlaying.value)
        f.speak("Turn left onto Walton Way.", NavigationAudioPriority.TURN)
        assertEquals(NavigationAudioPriority.TURN, f.currentSpeechPriority.value)
        assertEquals("Turn left onto Walton Way.", f.lastVoiceText.value)

        f.speak("Keep right.", NavigationAudioPriority.TURN)
        assertEquals("an equal rank waits", "Keep right.", f.pendingSpeech.value)
        f.speak("Nice day for a drive.", NavigationAudioPriority.IDLE)
        assertEquals("a lower line doesn't replace a higher pending one", "Keep right.", f.pendingSpeech.value)

        // The queued TURN line plays after the current one, which clears pendingSpeech. Once all
        // speech ends, audio focus is expected to be released.
        settle("the pending line") { f.lastVoiceText.value == "Keep right." }
        assertNull(f.pendingSpeech.value)
        settle("the end of speech") { !f.isVoicePlaying.value }
        assertTrue(f.focus.hasFocus.not())
    }

    @Test
    fun soundOffSaysNothing() {
        // With soundMode "off", neither a TURN line nor pre-route chatter starts, and
        // lastVoiceText keeps its empty start value.
        f.soundMode.value = "off"
        f.speak("Turn left onto Walton Way.", NavigationAudioPriority.TURN)
        f.preRouteIdle()
        assertFalse(f.isVoicePlaying.value)
        assertEquals("", f.lastVoiceText.value)
    }

    @Test
    fun chatterWaitsForAReroute() {
        // While rerouting, an IDLE line does not play but a REROUTE line does, and its completion
        // sets rerouteAnnouncementCompleted.
        f.isRerouting.value = true
        f.speak("Nice day for a drive.", NavigationAudioPriority.IDLE)
        assertFalse(f.isVoicePlaying.value)
        f.speak("Rerouting.", NavigationAudioPriority.REROUTE)
        assertTrue(f.isVoicePlaying.value)
        settle("the reroute line") { !f.isVoicePlaying.value }
        assertTrue(f.rerouteAnnouncementCompleted.value)
    }

    @Test
    fun pgModeShapesTheSpokenParts() {
        // In "beep", each listed word becomes Beep(350) between speech parts, and the period after
        // the last word is dropped. "clean" removes the words and the ", hell" tail, ending with a
        // period; "raw" returns the line whole. "Hello class" shows that matching is by whole
        // word, not by substring.
        val line = "Child put that damn address in, hell."
        assertEquals(
            listOf(
                NavigationSpeechPart.Speech("Child put that "),
                NavigationSpeechPart.Beep(350),
                NavigationSpeechPart.Speech(" address in, "),
                NavigationSpeechPart.Beep(350)
            ),
            navigationSpeechParts(line, "beep")
        )
        assertEquals(listOf(NavigationSpeechPart.Speech("Child put that address in.")), navigationSpeechParts(line, "clean"))
        assertEquals(listOf(NavigationSpeechPart.Speech(line)), navigationSpeechParts(line, "raw"))
        assertEquals("the class passes", listOf(NavigationSpeechPart.Speech("Hello class")), navigationSpeechParts("Hello class", "clean"))
    }

    @Test
    fun preRouteLineWaitsItsTimeAndItsGatesThenIsSaidOnce() {
        // Nineteen seconds after the reset is too early, while two more (21 in all) passes the
        // wait, so the threshold lies between them.
        passSeconds(19)
        f.preRouteIdle()
        assertFalse(f.preRouteIdleHasSpoken.value)
        passSeconds(2)
        // Each gate is raised alone for one call and then lowered. The settings sheet, the speech
        // lab, open suggestions and idleChatMode off must each keep the line from being said.
        for (gate in listOf(f.showSettingsSheet, f.showSpeechTestLab)) {
            gate.value = true
            f.preRouteIdle()
            gate.value = false
        }
        f.suggestions.value = listOf(AddressSuggestion("Magnolia Grill, Walton Way", "p1"))
        f.preRouteIdle()
        f.suggestions.value = emptyList()
        f.idleChatMode.value = false
        f.preRouteIdle()
        assertFalse(f.preRouteIdleHasSpoken.value)

        f.idleChatMode.value = true
        f.preRouteIdle()
        assertTrue(f.preRouteIdleHasSpoken.value && f.isVoicePlaying.value)
        val line = f.lastIdleChatterLine.value
        settle("the idle line") { !f.isVoicePlaying.value }
        // Two minutes later the line is not said again, and lastIdleChatterLine still holds the
        // first line.
        passSeconds(120)
        f.preRouteIdle()
        assertFalse("once", f.isVoicePlaying.value)
        assertEquals(line, f.lastIdleChatterLine.value)
    }

    @Test
    fun sittingIdleLineNeedsStillnessAndKeepsItsSpacing() {
        // The first call starts the stillness clock. Fourteen still seconds say nothing and 16 say
        // a line, so the threshold lies between them.
        f.sittingIdle(here)
        passSeconds(14)
        f.sittingIdle(here)
        assertNull(f.lastSittingIdleLine.value)
        passSeconds(2)
        f.sittingIdle(here)
        val first = f.lastSittingIdleLine.value
        assertTrue(first != null && f.isVoicePlaying.value)
        settle("the sitting line") { !f.isVoicePlaying.value }

        // Thirty seconds after the first line, at the same spot, no new line is said. A move and a
        // 20 mph reading then restart stillness, and 10 still seconds after that are not enough.
        passSeconds(30)
        f.sittingIdle(here)
        assertEquals("spacing", first, f.lastSittingIdleLine.value)
        f.sittingIdle(LatLng(33.4740, -82.0105)) // 55 m on: moving again
        passSeconds(40)
        f.currentSpeedMph.value = 20
        f.sittingIdle(LatLng(33.4740, -82.0105))
        f.currentSpeedMph.value = 0
        passSeconds(10)
        f.sittingIdle(LatLng(33.4740, -82.0105))
        assertEquals("the stillness restarted", first, f.lastSittingIdleLine.value)

        // While navigating, with a route step at this very position, 20 still seconds still give
        // no line.
        f.isNavigating.value = true
        f.routeSteps.value = listOf(RouteStep("Turn left", "turn-left", "0.1 mi", "1 min", 33.4740, -82.0105, 33.4745, -82.0105))
        passSeconds(20)
        f.sittingIdle(LatLng(33.4740, -82.0105))
        assertEquals("quiet near the turn", first, f.lastSittingIdleLine.value)
    }
}
