/*
 * Pairs a frame index with its duration in milliseconds.
 */
package com.dorranor.gps.ui.screens

data class LeadingSilenceResult(
    val frameIndex: Int,
    val durationMs: Long
)
