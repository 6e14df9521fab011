/*
 * Compose entry activity: on creation it keeps the screen awake, initializes the Places SDK only
 * if nothing has yet, then sets a themed navigation graph as its content.
 */
package com.dorranor.gps

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.google.android.libraries.places.api.Places
import com.dorranor.gps.ui.navigation.AppNavGraph
import com.dorranor.gps.ui.theme.DorraNorTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keep screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Initialize Places if not already
        if (!Places.isInitialized()) {
            Places.initialize(applicationContext, "YOUR_PLACES_API_KEY")
        }

        setContent {
            DorraNorTheme {
                // The activity itself, not the application context, is passed as appContext.
                AppNavGraph(
                    appContext = this@MainActivity,
                )
            }
        }
    }
}
