/*
 * Tests the speech lab's line, play-all and stop actions, and the free-tier rules, by calling them
 * as plain functions on Compose mutable states. SpeechFixture supplies the map screen's shared
 * speech states, and this class holds the lab's own play-all states. Each action is built from
 * both sets and invoked. The test then reads the states back, along with the TTS requests recorded
 * by StandInServer. Playback runs on the main looper, so settle must pump it before any check that
 * depends on speech finishing.
 */
package com.dorranor.gps.ui.screens.map

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import com.dorranor.gps.TestHost
import com.dorranor.gps.access.BEEP_NAVIGATION_LOCK_MESSAGE
import com.dorranor.gps.data.model.VoiceCatalog
import com.dorranor.gps.standin.StandInServer
import java.time.Duration
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The speech lab's actions, called directly (the lab is behind the admin gate), and the free tier's rules. */
@RunWith(RobolectricTestRunner::class)
class SettingsRulesTest {
    /**
     * JUnit creates a new instance for each test method, so this fixture and the states below
     * start from these values in every test.
     */
    private val f = SpeechFixture()
    /**
     * This is the lab character. The first test checks that each lab action copies it into the
     * fixture's selectedDriverName, which starts as "Granny", so the change is visible.
     */
    private val speechTestCharacter = mutableStateOf("Unk")
    private val speechTestGender = mutableStateOf("male")
    private val speechTestMode = mutableStateOf("Raw")
    private val speechTestPlaybackSessionId = mutableStateOf(0L)
    /**
     * These are the play-all states: the job, a running flag, the zero-based catalog index and a
     * status string. SpeechTestStopAction resets them to null, false, -1 and "Stopped", as the
     * second test checks.
     */
    private val speechTestPlayAllJob = mutableStateOf<Job?>(null)
    private val speechTestPlayAllRunning = mutableStateOf(false)
    private val speechTestAllIndex = mutableStateOf(0)
    private val speechTestPlayAllStatus = mutableStateOf("Ready")

    @Before
    fun host() = TestHost.prepare()

    /**
     * Polls condition until it is true and fails after 15 seconds of real time, measured with
     * System.nanoTime. Each pass idles the main looper for 200 ms, which runs coroutines queued on
     * the fixture's Dispatchers.Main scope and moves Robolectric's clock. It then sleeps 10 ms of
     * real time so work on other threads can progress.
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
    fun labLineActionsStopTheLabAndSpeakInTheTestCharactersVoice() = with(f) {
        val unk = VoiceCatalog.findByName("Unk").voiceId
        // The five lab line actions take mostly the same states, but not in one order: the walking
        // action puts travelMode early and drops it at the end. Many arguments share a type such
        // as MutableState<String>, so a misordered list can still compile; check each
        // constructor's parameters when editing.
        listOf(
            PreRouteIdleTestAction(
                "raw", speechTestCharacter, speechTestGender, prefs, selectedDriverName, driverGender, speechTestMode,
                chillMode, pgMode, soundMode, pendingRerouteFirstInstruction, lastVoiceText, lastVoiceTime,
                speechTestPlaybackSessionId, speechTestPlayAllJob, speechTestPlayAllRunning, speechTestAllIndex,
                speechTestPlayAllStatus, focus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob,
                currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, scope,
                rerouteFirstInstructionText, lastCriticalSpeechTime, truckerLingoMode, isRerouting,
                searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted,
                rerouteRouteReplacedAtMillis, travelMode
            ),
            TrafficChatterTestAction(
                "raw", speechTestCharacter, speechTestGender, speechTestMode, prefs, selectedDriverName, driverGender,
                chillMode, pgMode, soundMode, pendingRerouteFirstInstruction, lastVoiceText, lastVoiceTime,
                speechTestPlaybackSessionId, speechTestPlayAllJob, speechTestPlayAllRunning, speechTestAllIndex,
                speechTestPlayAllStatus, focus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob,
                currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, scope,
                rerouteFirstInstructionText, lastCriticalSpeechTime, truckerLingoMode, isRerouting,
                searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted,
                rerouteRouteReplacedAtMillis, travelMode
            ),
            SpeechLabTrafficBackupAction(
                "raw", speechTestCharacter, speechTestGender, speechTestMode, prefs, selectedDriverName, driverGender,
                chillMode, pgMode, soundMode, pendingRerouteFirstInstruction, lastVoiceText, lastVoiceTime,
                speechTestPlaybackSessionId, speechTestPlayAllJob, speechTestPlayAllRunning, speechTestAllIndex,
                speechTestPlayAllStatus, focus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob,
                currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, scope,
                rerouteFirstInstructionText, lastCriticalSpeechTime, truckerLingoMode, isRerouting,
                searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted,
                rerouteRouteReplacedAtMillis, travelMode
            ),
            MapNavigationScreenSpeechTestWalkingAction(
                "raw", speechTestCharacter, speechTestGender, selectedDriverName, chillMode, pgMode, driverGender,
                travelMode, prefs, speechTestMode, soundMode, pendingRerouteFirstInstruction, lastVoiceText,
                lastVoiceTime, speechTestPlaybackSessionId, speechTestPlayAllJob, speechTestPlayAllRunning,
                speechTestAllIndex, speechTestPlayAllStatus, focus, currentSpeechPriority, speechPlaybackSessionId,
                speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, scope,
                rerouteFirstInstructionText, lastCriticalSpeechTime, truckerLingoMode, isRerouting,
                searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted,
                rerouteRouteReplacedAtMillis
            ),
            MapNavigationScreenSpeechTestLongDistanceAction(
                "raw", speechTestCharacter, speechTestGender, prefs, selectedDriverName, driverGender, speechTestMode,
                chillMode, pgMode, soundMode, pendingRerouteFirstInstruction, lastVoiceText, lastVoiceTime,
                speechTestPlaybackSessionId, speechTestPlayAllJob, speechTestPlayAllRunning, speechTestAllIndex,
                speechTestPlayAllStatus, focus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob,
                currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, scope,
                rerouteFirstInstructionText, lastCriticalSpeechTime, truckerLingoMode, isRerouting,
                searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted,
                rerouteRouteReplacedAtMillis, travelMode
            )
        ).forEach { action ->
            speechTestPlayAllRunning.value = true
            // The running flag, set just above, lets the assertions prove that a single lab line
            // stops play-all. The request count taken here limits the later checks to requests
            // this action caused.
            val before = StandInServer.ttsRequests.size
            action()
            // Each action is passed "raw" and must leave pgMode at "raw", switch the driver to the
            // lab character and set the play-all status to "Stopped".
            assertEquals(listOf("Unk", "raw", "Stopped"), listOf(selectedDriverName.value, pgMode.value, speechTestPlayAllStatus.value))
            assertFalse(speechTestPlayAllRunning.value)
            // Waits for at least one new TTS request and for playback to end, so the next action
            // starts with no voice playing.
            settle("the line") { StandInServer.ttsRequests.size > before && !isVoicePlaying.value }
            println("voice service heard: " + StandInServer.ttsRequests.drop(before).map { it["text"] })
            // all() over an empty slice would pass, so this check relies on the settle above
            // having required at least one new request.
            assertTrue(StandInServer.ttsRequests.drop(before).all { it["voiceId"] == unk })
        }
    }

    @Test
    fun playAllGoesThroughTheCatalogUntilStopped() = with(f) {
        // The "Chill" lab mode is expected to turn chillMode on and set pgMode to "clean", as
        // checked below.
        speechTestMode.value = "Chill"
        val before = StandInServer.ttsRequests.size
        SpeechTestPlayAllAction(
            scope, speechTestMode, speechTestGender, speechTestPlaybackSessionId, speechTestPlayAllJob,
            speechTestPlayAllRunning, speechTestAllIndex, speechTestPlayAllStatus, focus, currentSpeechPriority,
            speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech,
            pendingSpeechPriority, lastVoiceText, lastVoiceTime, speechTestCharacter, prefs, selectedDriverName,
            driverGender, chillMode, pgMode, soundMode, pendingRerouteFirstInstruction, rerouteFirstInstructionText,
            lastCriticalSpeechTime, truckerLingoMode, isRerouting, searchingForValidReroute, hasRouteStartedMoving,
            appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode
        )()
        // The total comes from the catalog for "clean" and "male", which match the Chill mode and
        // the lab's starting gender, so the status string can be predicted.
        val total = SpeechTestLabCatalog.entries("clean", "male").size
        // Index 1 means play-all has moved past the first entry. The status shows the position
        // one-based, so with 30 entries it reads "2 / 30", then two spaces, then "Girlfriend".
        settle("the second line") { speechTestAllIndex.value == 1 }
        assertEquals("2 / $total  Girlfriend", speechTestPlayAllStatus.value)
        assertTrue(chillMode.value && pgMode.value == "clean")
        println("voice service heard: " + StandInServer.ttsRequests.drop(before).map { it["text"] })
        // Stopping must reset every play-all state and silence the voice; the job is expected to
        // be cleared to null.
        SpeechTestStopAction(
            speechTestPlaybackSessionId, speechTestPlayAllJob, speechTestPlayAllRunning, speechTestAllIndex,
            speechTestPlayAllStatus, focus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob,
            currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime
        )()
        assertEquals(listOf("Stopped", -1, false, null), listOf(speechTestPlayAllStatus.value, speechTestAllIndex.value, speechTestPlayAllRunning.value, speechTestPlayAllJob.value))
        assertFalse(isVoicePlaying.value)
    }

    @Test
    fun freeTierTurnsBeepIntoCleanWhereItWouldBeHeard() = with(f) {
        // A local helper, so each step runs the rules on the same fixture states; the rules read
        // prefs and states and may write both.
        fun enforce() = enforceFreeVersionNavigationRules(prefs, appContext, selectedDriverName, chillMode, pgMode)
        pgMode.value = "beep"
        // With chill off and pgMode "beep", the rules show BEEP_NAVIGATION_LOCK_MESSAGE and store
        // "clean" as pg_mode in prefs.
        enforce()
        assertEquals(BEEP_NAVIGATION_LOCK_MESSAGE, ShadowToast.getTextOfLatestToast())
        assertEquals("clean", prefs.getString("pg_mode", null))

        // Clears the recorded toasts so the assertNull below sees only this second step.
        ShadowToast.reset()
        chillMode.value = true
        pgMode.value = "beep" // chill speaks clean
        enforce()
        // With chill on, "beep" is left as it is and no toast appears.
        assertEquals("beep", pgMode.value)
        assertNull(ShadowToast.getLatestToast())

        // Once premium is confirmed, the rules save the chosen driver Unk as
        // selected_character_name, leave chill off and keep "beep".
        prefs.edit().putBoolean("premium_unlock_confirmed", true).commit()
        chillMode.value = false
        selectedDriverName.value = "Unk"
        enforce()
        assertEquals(listOf("Unk", false, "beep"), listOf(prefs.getString("selected_character_name", null), chillMode.value, pgMode.value))
    }
}
