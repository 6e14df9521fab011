/*
 * Result of a Compose disposable effect that, on disposal, hands the stored playback job and
 * player states to stopCurrentPreview.
 */
package com.dorranor.gps.ui.screens

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

class StopPreviewOnDispose(
    private val previewPlaybackJob: MutableState<Job?>,
    private val currentPlayer: MutableState<MediaPlayer?>
) : DisposableEffectResult {
    /**
     * Compose calls this when the effect leaves composition or restarts because its keys changed.
     */
    override fun dispose() {
        stopCurrentPreview(
            previewPlaybackJob = previewPlaybackJob,
            currentPlayer = currentPlayer
        )
    }
}
