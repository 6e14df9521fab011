/*
 * Draws the white microphone icon used for voice search, slightly smaller in landscape.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun VoiceIcon(isLandscape: Boolean) {
    Icon(
        imageVector = Icons.Filled.Mic,
        contentDescription = "Voice",
        modifier = Modifier.size(if (isLandscape) 20.dp else 22.dp),
        tint = Color.White
    )
}
