package com.dorranor.gps

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app here: MainActivity in Robolectric, the app's host on this machine, with the HTTPS
 * stand-in for Google's web services and ElevenLabs (stubs/). Run it with
 * `mvn test -Dtest=StartApp`; it prints the texts on the map screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        TestHost.prepare()
        val app = ApplicationProvider.getApplicationContext<Application>()
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The fix sits on the initial camera target, so the map opens where the user stands.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 33.4735; longitude = -82.0105; time = System.currentTimeMillis()
        })

        // past the splash's six photos
        composeRule.mainClock.advanceTimeBy(7_500)
        composeRule.waitForIdle()
        // a moment for the answers of the stand-in server (the road's speed limit)
        repeat(20) {
            // The real sleep lets server threads answer, and the clock step lets composition take
            // the result. Twenty rounds make about 1 s real time and 2 s frame time.
            Thread.sleep(50)
            composeRule.mainClock.advanceTimeBy(100)
            composeRule.waitForIdle()
        }

        // The unmerged tree keeps each text on its own node instead of merged into its parent.
        val root = composeRule.onRoot(useUnmergedTree = true).fetchSemanticsNode()
        // Depth first: a node's texts, its editable text, its tag in brackets, then its children.
        fun texts(node: androidx.compose.ui.semantics.SemanticsNode): List<String> =
            (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                node.config.getOrNull(SemanticsProperties.EditableText).let { listOfNotNull(it?.text) } +
                node.config.getOrNull(SemanticsProperties.TestTag).let { listOfNotNull(it?.let { "[$it]" }) }) +
                node.children.flatMap { texts(it) }
        println("Screen texts:")
        texts(root).forEach { println("  $it") }

        val view = composeRule.activity.window.decorView
        // The NATIVE graphics mode on the class is what makes this drawing hold real pixels.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Relative to the working directory. Under Maven that is the project directory.
        val out = File("target/start.png")
        // PNG is lossless, so the quality value is ignored.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${out.absolutePath}")
    }
}
