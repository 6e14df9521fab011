/*
 * Checks the map screen's idle speech. Before any route, a line comes in the selected character's
 * voice after a wait; it plays with audio focus taken and given back, and is said only once. With
 * a fix and no movement, a line from the traffic-light pool comes after a shorter delay. pass
 * advances the Compose clock and the main looper together, while waitFor measures wall-clock time,
 * so the delays are checked against real elapsed time.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.dorranor.gps.MainActivity
import com.dorranor.gps.TestHost
import com.dorranor.gps.data.model.VoiceCatalog
import com.dorranor.gps.standin.StandInServer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

// The screen's pre-route wait runs on the wall clock here, so this test waits it out.
@RunWith(RobolectricTestRunner::class)
class MapVoiceTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()
    /**
     * Shadows of every MediaPlayer created during a test, filled by the create listener set in
     * host.
     */
    private val players = mutableListOf<ShadowMediaPlayer>()

    @Before
    fun host() {
        TestHost.prepare()
        ShadowMediaPlayer.setCreateListener { _: MediaPlayer, shadow -> players += shadow }
    }

    /** Lets [millis] pass for the screen's loops and for the wall clock and the main looper. */
    private fun pass(millis: Long) {
        var left = millis
        while (left > 0) {
            // Steps of at most 1 s; for example, 2.5 s passes as 1 s, 1 s and 0.5 s, so loops on
            // either clock see the time in between.
            val step = minOf(left, 1_000L)
            composeRule.mainClock.advanceTimeBy(step)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            left -= step
        }
    }

    /**
     * Unlike MapScreenDriver.waitUntil, this does not advance the Compose clock, so callers pass
     * time inside the condition.
     */
    private fun waitFor(what: String, seconds: Long = 15, condition: () -> Boolean) {
        val end = System.nanoTime() + seconds * 1_000_000_000L
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            composeRule.waitForIdle()
        }
    }

    @Test
    fun preRouteIdleLineIsSpokenInTheSelectedCharactersVoice() {
        val before = StandInServer.ttsRequests.size
        pass(7_500) // the splash
        val shown = System.nanoTime()
        // Each poll passes one more second, and the loop ends at the first new voice request.
        waitFor("the voice service", seconds = 40) { pass(1_000); StandInServer.ttsRequests.size > before }
        // At least 19 s of real time must pass after the splash before the line is requested.
        assertTrue("not before the pre-route idle time", System.nanoTime() - shown >= 19_000_000_000L)
        val request = StandInServer.ttsRequests.last()
        // The request must carry Granny's voice id from VoiceCatalog.
        assertEquals(VoiceCatalog.findByName("Granny").voiceId, request["voiceId"])
        assertTrue(request["text"].orEmpty().isNotBlank())

        waitFor("playback") { players.any { it.state == ShadowMediaPlayer.State.STARTED } }
        val audio = shadowOf(composeRule.activity.getSystemService(AudioManager::class.java))
        assertNotNull("focus held while the line plays", audio.lastAudioFocusRequest)
        // 30 s lets playback finish; every player must then be at END and focus abandoned.
        pass(30_000)
        assertTrue(players.all { it.state == ShadowMediaPlayer.State.END })
        assertNotNull("focus given back", audio.lastAbandonedAudioFocusRequest)
        val spoken = StandInServer.ttsRequests.size
        println("voice service heard: " + StandInServer.ttsRequests.drop(before).map { it["text"] })
        // A further 60 s must bring no new request.
        pass(60_000)
        composeRule.waitForIdle()
        assertEquals("said once", spoken, StandInServer.ttsRequests.size)

    }

    @Test
    fun sittingStillWithALocationBringsTheSittingIdleLine() {
        val before = StandInServer.ttsRequests.size
        // A fix with speed 0 and no bearing; this test waits for the line that follows the stopped
        // delay.
        MapScreenDriver(composeRule).fix(33.4735, -82.0105)
        pass(7_500) // the splash
        val shown = System.nanoTime()
        waitFor("the sitting-idle line", seconds = 40) { pass(1_000); StandInServer.ttsRequests.size > before }
        // At least 14 s of real time must pass after the splash.
        assertTrue("not before the stopped delay", System.nanoTime() - shown >= 14_000_000_000L)
        // Half a second for any further requests belonging to the same line.
        Thread.sleep(500)
        val mode = composeRule.activity.getSharedPreferences("dorranor_settings", 0).getString("pg_mode", "beep")!!
        val traffic = NavigationPhrasePool.testableLines("Granny", "traffic light", mode, "male")
        val said = StandInServer.ttsRequests.drop(before).map { it["text"].orEmpty() }
        println("voice service heard: $said")
        // Each requested text, once trimmed, must be contained in some traffic-light line, so a
        // line sent in parts still passes.
        assertTrue(said.all { part -> traffic.any { it.contains(part.trim()) } })
    }
}
