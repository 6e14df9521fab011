/*
 * Wraps the voice destination search launch as a no-argument function object, so it can be passed
 * wherever a plain click callback is expected.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

internal class VoiceSearchAction(
    private val voiceSearchLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val appContext: Context
) : () -> Unit {

    override fun invoke() {
        startVoiceDestinationSearch(voiceSearchLauncher, appContext)
    }
}
