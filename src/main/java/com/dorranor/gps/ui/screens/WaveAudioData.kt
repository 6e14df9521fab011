/*
 * Holds raw PCM bytes together with their sample rate and channel count.
 */
package com.dorranor.gps.ui.screens

data class WaveAudioData(
    val sampleRate: Int,
    val channelCount: Int,
    val pcmBytes: ByteArray
)
