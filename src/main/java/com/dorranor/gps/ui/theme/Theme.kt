/*
 * Wraps composable content in MaterialTheme using Material 3's default dark color scheme, built
 * once when the file loads.
 */
package com.dorranor.gps.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

private val DarkColors = darkColorScheme()

@Composable
fun DorraNorTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = DarkColors,
        content = content,
    )
}
