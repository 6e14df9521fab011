/*
 * Exercises the settings sheet opened from the map screen's Settings icon. It covers character and
 * mode choices with their premium locks, toggles that must persist across a relaunch, night-mode
 * drawing, the voice store button and the hidden lab. Each test starts with a fix and the splash
 * passed, then taps labels. Outcomes are read from Compose selection and toggle state, from toasts
 * recorded by ShadowToast, from the shared preferences and from voice service requests.
 */
package com.dorranor.gps.ui.screens.map

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.Lifecycle
import com.dorranor.gps.MainActivity
import com.dorranor.gps.TestHost
import com.dorranor.gps.access.LOCKED_CHARACTER_MESSAGE
import com.dorranor.gps.access.MANUAL_PREMIUM_UNLOCK_MESSAGE
import com.dorranor.gps.access.RAW_MODE_LOCK_MESSAGE
import com.dorranor.gps.standin.StandInServer
import com.dorranor.gps.ui.screens.VoiceStoreActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MapSettingsTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()
    private val map = MapScreenDriver(composeRule)

    @Before
    fun start() {
        TestHost.prepare()
        map.fix(33.4735, -82.0105)
        map.pastSplash()
    }

    private fun openSheet() = composeRule.onNodeWithContentDescription("Settings").performClick()

    /**
     * Scrolls to the node before clicking, so items further down the sheet can be reached.
     */
    private fun tap(text: String) = composeRule.onNodeWithText(text, useUnmergedTree = true).performScrollTo().performClick()

    @Test
    fun cogRereadsTheSettingsAndOpensTheSheetWhichCloses() {
        assertFalse(map.hasTag("settingsSheet"))
        // Written after launch and before opening, so the sheet must read the preferences when it
        // opens.
        map.prefs.edit().putBoolean("idle_chat_mode", false).commit()
        openSheet()
        composeRule.onNodeWithText("Idle chat").assertIsOff()
        tap("Close")
        assertFalse(map.hasTag("settingsSheet"))
    }

    @Test
    fun aLockedCharacterLeavesGrannyWithTheLockedMessage() {
        openSheet()
        tap("Granny")
        // The pick of Boyfriend is refused with the locked message, and Granny stays both selected
        // and saved.
        tap("Boyfriend")
        assertEquals(LOCKED_CHARACTER_MESSAGE, ShadowToast.getTextOfLatestToast())
        composeRule.onNodeWithText("Granny").assertIsSelected()
        assertEquals("Granny", map.prefs.getString("selected_character_name", null))
    }

    @Test
    fun rawModeIsRefusedWithoutPremium() {
        openSheet()
        tap("Raw")
        // The toast joins the two messages with one space.
        assertEquals("$RAW_MODE_LOCK_MESSAGE $MANUAL_PREMIUM_UNLOCK_MESSAGE", ShadowToast.getTextOfLatestToast())
        // When Raw is refused, Clean stays selected and saved.
        composeRule.onNodeWithText("Clean").assertIsSelected()
        assertEquals("clean", map.prefs.getString("pg_mode", null))
    }

    @Test
    fun rawModeWithPremiumIsOnAndSpoken() {
        // commit writes synchronously, so the flag is set before the sheet reads it.
        map.prefs.edit().putBoolean("premium_unlock_confirmed", true).commit()
        val before = StandInServer.ttsRequests.size
        openSheet()
        tap("Raw")
        composeRule.onNodeWithText("Raw").assertIsSelected()
        // Turning Raw on is confirmed aloud with this exact line.
        map.waitUntil("the voice") { StandInServer.ttsRequests.drop(before).any { it["text"] == "Raw mode on." } }
        println("voice service heard: " + StandInServer.ttsRequests.drop(before).map { it["text"] })
        assertEquals("raw", map.prefs.getString("pg_mode", null))
    }

    @Test
    fun eachSettingSurvivesARelaunch() {
        map.prefs.edit().putBoolean("premium_unlock_confirmed", true).commit() // so that Beep may stay
        openSheet()
        // Each label is tapped once: choices select a value and toggles flip from their defaults.
        listOf("Surfer Dude", "Female", "Beep", "Chill mode", "Sound", "Long-distance mode", "Idle chat", "Trucker lingo", "Night mode")
            .forEach(::tap)
        // recreate rebuilds the activity while keeping the preferences, and the splash appears
        // again.
        composeRule.activityRule.scenario.recreate()
        map.pastSplash()
        openSheet()
        listOf("Surfer Dude", "Female", "Beep").forEach { composeRule.onNodeWithText(it).assertIsSelected() }
        // Sound and Idle chat end up off after one tap each, while the other four toggles end up
        // on.
        listOf("Sound", "Idle chat").forEach { composeRule.onNodeWithText(it).assertIsOff() }
        listOf("Chill mode", "Long-distance mode", "Trucker lingo", "Night mode").forEach { composeRule.onNodeWithText(it).assertIsOn() }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun nightModeDarkensTheMap() {
        // Draws the whole window into a bitmap and reads the red channel at pixel (32, 160);
        // NATIVE graphics mode makes view.draw produce real pixels.
        fun mapRed(): Int {
            val view = composeRule.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            return android.graphics.Color.red(bitmap.getPixel(32, 160))
        }
        // The light map reads above 200 in red, and the dark map must read below 60.
        assertTrue(mapRed() > 200)
        openSheet()
        tap("Night mode")
        tap("Close")
        composeRule.waitForIdle()
        assertTrue(mapRed() < 60)
    }

    @Test
    fun storeButtonStopsTheVoiceAndOpensTheVoiceStore() {
        openSheet()
        tap("Voice store")
        assertEquals(VoiceStoreActivity::class.java.name, shadowOf(map.activity).nextStartedActivity.component?.className)
        // The flag is set while the store is open and must be cleared once the map screen resumes.
        assertTrue(map.prefs.getBoolean("voice_store_open", false))
        // STARTED and then RESUMED replays a return from the store.
        composeRule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        composeRule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        assertFalse(map.prefs.getBoolean("voice_store_open", false))
    }

    @Test
    fun theSpeechLabStaysHiddenAfterFiveTaps() {
        openSheet()
        // Five taps on the sheet's Settings title must not reveal the lab.
        repeat(5) { composeRule.onNodeWithText("Settings").performClick() }
        assertFalse(map.hasText("Speech lab"))
    }
}
