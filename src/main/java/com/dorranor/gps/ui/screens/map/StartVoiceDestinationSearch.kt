/*
 * No-argument callback that passes a captured activity-result launcher and the app context to
 * startVoiceDestinationSearch on each invoke. Results return through the callback given when the
 * launcher was created, not through this class.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

internal class StartVoiceDestinationSearch(
    private val voiceSearchLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val appContext: Context
) : () -> Unit {
    override fun invoke() {
        startVoiceDestinationSearch(voiceSearchLauncher, appContext)
    }
}
