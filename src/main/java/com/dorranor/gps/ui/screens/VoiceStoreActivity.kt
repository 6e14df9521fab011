/*
 * Hosts the voice store screen as this activity's Compose content.
 */
package com.dorranor.gps.ui.screens

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class VoiceStoreActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // super.onCreate runs first, so the activity is set up before setContent installs the
        // screen.
        setContent {
            // Passes this activity itself to the screen.
            VoiceStoreScreen(this)
        }
    }
}
