/*
 * Shows a clickable microphone button that starts voice destination search through the given
 * launcher, always in the portrait icon size.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun VoiceSearchIconButton(
    voiceSearchLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    appContext: Context
) {
    IconButton(onClick = { startVoiceDestinationSearch(voiceSearchLauncher, appContext) }) {
        // isLandscape is fixed to false here, so this button's icon is always 22.dp.
        VoiceIcon(isLandscape = false)
    }
}
