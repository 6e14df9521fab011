/*
 * Holds decoded PCM audio bytes with their sample rate, channel count and detected leading
 * silence.
 */
package com.dorranor.gps.ui.screens

data class DecodedAudioData(
    val sampleRate: Int,
    val channelCount: Int,
    val pcmBytes: ByteArray,
    val leadingSilence: LeadingSilenceResult
)
