/*
 * Shows a full-screen splash that steps through a fixed list of drawables, cross-fading between
 * them, and then calls onFinished. A coroutine advances a remembered index on a timer, and
 * AnimatedContent fades whenever the drawable at that index changes.
 */
package com.dorranor.gps.ui.screens.splash

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.dorranor.gps.R
import kotlinx.coroutines.delay

/**
 * Shown in list order, and the list must not be empty because index 0 is read on first
 * composition.
 */
private val SPLASH_IMAGES = listOf(
    R.drawable.girlfriend,
    R.drawable.boyfriend,
    R.drawable.brother,
    R.drawable.unk,
    R.drawable.granny,
    R.drawable.pawpaw
)

private const val SPLASH_HOLD_MS = 1_200L

@Composable
fun SplashScreen(onFinished: () -> Unit) {
    var index by remember { mutableStateOf(0) }
    // Keyed on Unit, so the timer starts once, when the screen first enters composition. With six
    // images, lastIndex is 5, so there are five advances plus a final hold: 6 × 1.2 s = 7.2 s
    // before onFinished.
    LaunchedEffect(Unit) {
        // Show each photo once, in order, then leave (no repeat cycle).
        repeat(SPLASH_IMAGES.lastIndex) {
            delay(SPLASH_HOLD_MS)
            index += 1
        }
        // Gives the last image a full hold before leaving.
        delay(SPLASH_HOLD_MS)
        onFinished()
    }
    AnimatedContent(
        targetState = SPLASH_IMAGES[index],
        transitionSpec = { fadeIn() togetherWith fadeOut() },
        label = "splash_fade"
    ) { res ->
        Image(
            painter = painterResource(res),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}
