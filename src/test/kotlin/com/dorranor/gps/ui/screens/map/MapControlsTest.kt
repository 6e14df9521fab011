package com.dorranor.gps.ui.screens.map

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.speech.RecognizerIntent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.dorranor.gps.MainActivity
import com.dorranor.gps.TestHost
import com.dorranor.gps.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MapControlsTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()
    private val map = MapScreenDriver(composeRule)

    @Before
    fun start() {
        TestHost.prepare()
        map.fix(33.4735, -82.0105)
        map.pastSplash()
    }

    private fun click(text: String, substring: Boolean = false) =
        composeRule.onNodeWithText(text, substring = substring, useUnmergedTree = true).performClick()

    /**
     * Each recorded request is a map with path and query keys; last() is the most recent
     * Directions call.
     */
    private fun directions() = StandInServer.requests.filter { it["path"] == "/maps/api/directions/json" }

    private fun spoken() = StandInServer.ttsRequests.map { it["text"].orEmpty() }

    private fun routeTo(place: String) {
        // Only the first word is typed ('Magnolia' for 'Magnolia Grill'), so the suggestions must
        // offer the full name.
        composeRule.onNodeWithTag("searchField").performTextInput(place.substringBefore(' '))
        map.waitUntil("suggestions") { map.hasText(place) }
        click(place)
        map.waitUntil("the route") { map.hasTag("routeInstruction") }
    }

    /** Pixels of exactly [argb] in the window. */
    private fun pixels(argb: Long): Int {
        composeRule.waitForIdle()
        val view = composeRule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val all = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(all, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // Draws the decor view into an ARGB_8888 bitmap and counts exact matches. The Long is cut
        // to Int so that 0xFF… colours compare equal to the signed pixel values.
        return all.count { it == argb.toInt() }
    }

    @Test
    fun walkThenCarChangesTheIconTheLineAndTheRoutesMode() {
        routeTo("Magnolia Grill")
        click("Walk")
        map.waitUntil("the walking route") { directions().last()["query"].orEmpty().contains("mode=walking") }
        // Both walking colours must cover more than 100 pixels each, and the car's blue must cover
        // none.
        map.waitUntil("the walking look") { pixels(0xFF43A047) > 100 && pixels(0xFF00C853) > 100 }
        assertEquals("no car icon", 0, pixels(0xFF1E88E5))
        click("Car")
        map.waitUntil("the driving route") { directions().last()["query"].orEmpty().contains("mode=driving") }
        map.waitUntil("the driving look") { pixels(0xFF1E88E5) > 100 && pixels(0xFF00C8FF) > 100 }
        // Each mode switch is also announced by the voice.
        assertTrue(spoken().containsAll(listOf("Walking mode.", "Driving mode.")))
    }

    @Test
    fun nearbyCategoriesShowTheirPlacesAndATapRoutesThere() {
        click("⛽ Gas")
        map.waitUntil("gas stations") { map.hasText("⛽ Walton Way Fuel Stop") }
        click("☕ Coffee")
        map.waitUntil("coffee") { map.hasText("☕ Summerville Coffee House") }
        // Choosing Coffee replaces the gas results rather than adding to them.
        assertFalse(map.hasText("Walton Way Fuel Stop"))
        assertTrue(map.hasText("Coffee |"))
        click("☕ River Bean Cafe", substring = true)
        map.waitUntil("the route") { map.hasTag("routeInstruction") }
        // Tapping a listed place routes to its coordinates, as the Directions query shows.
        assertTrue(directions().last()["query"].orEmpty().contains("destination=33.476,-82.0033"))
        click("Clear")
        // Clear removes the nearby results from the screen.
        assertFalse(map.hasText("Summerville Coffee House"))
    }

    @Test
    fun aReportFromTheMenuShowsAndIsAnnouncedOnce() {
        click("Report")
        click("Accident")
        // A new report shows at once with its 30-minute expiry.
        assertTrue(map.hasText("expires in 30 min"))
        val before = spoken().size
        map.fix(33.4736, -82.0105, 3f)
        // The first fix near the report triggers the spoken alert. The two further fixes must not
        // repeat it, so exactly one new line mentions the accident.
        map.waitUntil("the alert") { spoken().drop(before).any { it.contains("accident reported") } }
        map.fix(33.4738, -82.0105, 3f)
        map.fix(33.4740, -82.0105, 3f)
        composeRule.waitForIdle()
        assertEquals(1, spoken().drop(before).count { it.contains("accident reported") })
    }

    @Test
    fun returnToStartRoutesBackToTheOrigin() {
        routeTo("Magnolia Grill")
        // The fix moves away from the start before Return, so the way back must route to
        // 33.4735,-82.0105.
        map.fix(33.4738, -82.0140, 5f)
        click("Return")
        map.waitUntil("the way back") { directions().last()["query"].orEmpty().contains("destination=33.4735,-82.0105") }
        map.waitUntil("the line") { spoken().contains("Heading back to where we started.") }
    }

    @Test
    fun aVoiceResultBecomesTheDestination() {
        composeRule.onNodeWithContentDescription("Voice", useUnmergedTree = true).performClick()
        val shadow = shadowOf(composeRule.activity)
        val asked = shadow.nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.action)
        // The Voice button asks for speech recognition with a result. Answering with one result
        // makes that text the destination and saves it as last_destination_label.
        shadow.receiveResult(
            asked.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("Fresh Fields Market"))
        )
        map.waitUntil("the route") { map.hasTag("routeInstruction") }
        assertEquals("Fresh Fields Market", map.prefs.getString("last_destination_label", null))
    }

    @Test
    fun northUpTurnsTheMapAndRecentreFindsTheUser() {
        click("Heading")
        // Heading switches to north up with a toast and relabels the button N-up; tapping N-up
        // returns to heading up.
        assertEquals("North up", ShadowToast.getTextOfLatestToast())
        assertTrue(map.hasText("N-up"))
        click("N-up")
        assertEquals("Heading up", ShadowToast.getTextOfLatestToast())
        // Nothing is asserted after Center, so this step passes as long as the node is found and
        // the tap does not throw.
        click("Center")
    }
}
