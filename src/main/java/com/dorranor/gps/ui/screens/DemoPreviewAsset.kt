/*
 * Describes one demo preview: its source and playable audio files, beep timestamp pairs, leading
 * silence, duration and a cached flag.
 */
package com.dorranor.gps.ui.screens

import java.io.File

data class DemoPreviewAsset(
    val sourceAudioFile: File,
    val playableAudioFile: File,
    val beepTimestamps: List<Pair<Int, Int>>,
    val detectedLeadingSilenceMs: Long,
    val durationMs: Long,
    val cached: Boolean
)
