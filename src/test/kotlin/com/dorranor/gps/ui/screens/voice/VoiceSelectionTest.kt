/*
 * Runs VoiceStoreActivity under Compose on a 400 by 900 dp screen and walks the driver picker
 * through three cases: picking a free character and gender, starting navigation with a locked
 * character, and a preview whose voice request fails. Setup opens the picker, so every test starts
 * there. Checks read the dorranor_settings prefs the screen writes, TTS requests recorded by
 * StandInServer, Android TextToSpeech through its shadow, and toasts. Speech that arrives after a
 * click is awaited with waitFor.
 */
package com.dorranor.gps.ui.screens.voice

import android.content.Context
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.dorranor.gps.TestHost
import com.dorranor.gps.access.LOCKED_CHARACTER_MESSAGE
import com.dorranor.gps.data.model.DORRANOR_VOICE_PROFILES
import com.dorranor.gps.data.model.VoiceCatalog
import com.dorranor.gps.data.model.VoiceProfile
import com.dorranor.gps.standin.StandInServer
import com.dorranor.gps.ui.screens.VoiceStoreActivity
import com.dorranor.gps.voice.DriverGenderSettings
import com.dorranor.gps.voice.RouteNicknameCycler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

/** The voice selection and its demo, as the voice store opens them (on a phone-sized screen). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class VoiceSelectionTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<VoiceStoreActivity>()
    /**
     * A getter rather than a stored value, because the activity exists only once the rule has
     * launched it.
     */
    private val prefs get() = composeRule.activity.getSharedPreferences("dorranor_settings", Context.MODE_PRIVATE)

    @Before
    fun host() {
        TestHost.prepare()
        RouteNicknameCycler.resetAll()
        // Every test begins from the driver picker opened here.
        composeRule.onNodeWithText("Pick Your Driver").performClick()
    }

    /**
     * Polls for up to 15 seconds of real time, sleeping 20 ms and then letting Compose go idle on
     * each pass, until speech results that arrive after a click are visible.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.nanoTime() + 15_000_000_000L
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            composeRule.waitForIdle()
        }
    }

    @Test
    fun freeCharacterAndGenderAreSavedAndTheDemoSpeaksBeforeTheMap() {
        composeRule.onNodeWithText("Female").performClick()
        // Scrolls the list until Surfer Dude is composed, then clicks the Select (Female) button
        // that shares a parent with that label, since every card has such a button.
        composeRule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Surfer Dude"))
        composeRule.onNode(hasText("Select (Female)") and hasAnySibling(hasText("Surfer Dude"))).performClick()
        // Selecting writes both the character name and the gender to prefs straight away.
        assertEquals("Surfer Dude", prefs.getString("selected_character_name", null))
        assertEquals("female", DriverGenderSettings.read(prefs))

        // The request count taken here limits the checks to the preview and the instruction
        // triggered on this screen.
        val before = StandInServer.ttsRequests.size
        composeRule.onNodeWithText("Start Navigation").performClick()
        composeRule.onNodeWithText("Voice: Surfer Dude").assertExists()
        composeRule.onNodeWithText("Give Driving Instruction").performClick()
        waitFor("the preview line") { StandInServer.ttsRequests.size > before }
        composeRule.onNodeWithText("Announce Turn By Name").performClick()
        waitFor("the instruction") { StandInServer.ttsRequests.size > before + 1 }
        val heard = StandInServer.ttsRequests.drop(before)
        println("voice service heard: " + heard.map { it["text"] })
        val surfer = VoiceCatalog.findByName("Surfer Dude")
        // The preview speaks the catalog's previewLine unchanged, while the instruction gets the
        // "Dude, " opener; both use Surfer Dude's voiceId.
        assertEquals(listOf(surfer.previewLine, "Dude, In a quarter mile, take that right."), heard.map { it["text"] })
        assertTrue(heard.all { it["voiceId"] == surfer.voiceId })

        composeRule.onNodeWithText("Start Live Map").performClick()
        // Start Live Map is expected to finish the activity.
        assertTrue("back to the map", composeRule.activity.isFinishing)
    }

    @Test
    fun startingNavigationWithALockedCharacterTakesTheFreeOne() {
        composeRule.onNodeWithText("Start Navigation").performClick() // nothing saved: PawPaw, locked
        assertEquals(LOCKED_CHARACTER_MESSAGE, ShadowToast.getTextOfLatestToast())
        // The locked choice is replaced with Granny, chill mode is saved as on, and the navigation
        // screen shows Granny.
        assertEquals("Granny", prefs.getString("selected_character_name", null))
        assertTrue("free users navigate in chill mode", prefs.getBoolean("chill_mode", false))
        composeRule.onNodeWithText("Voice: Granny").assertExists()
    }

    @Test
    fun previewWhoseVoiceFailsIsSpokenByAndroid() {
        @Suppress("UNCHECKED_CAST")
        val profiles = DORRANOR_VOICE_PROFILES as MutableList<VoiceProfile>
        val girlfriend = profiles[0]
        profiles[0] = girlfriend.copy(voiceId = "no/such-voice") // the stand-in answers 404
        try {
            composeRule.onNodeWithText("Back").performClick()
            composeRule.onNodeWithText("Pick Your Driver").performClick()
            // The first Preview (Male) button is expected to play the swapped profile. When its
            // voice request fails, Android's TextToSpeech speaks the line instead, so the test
            // waits for an engine instance and checks the line's opening words.
            composeRule.onAllNodesWithText("Preview (Male)")[0].performClick()
            waitFor("Android speech") { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
            val spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText
            println("Android speech said: $spoken")
            assertTrue(spoken, spoken.startsWith("Baby, traffic slow as, but your girl got you."))
        } finally {
            profiles[0] = girlfriend
        }
    }
}
