package com.dorranor.gps.voice

/**
 * mojibakeDetected, recovered and fallbackUsed are independent flags; sanitizedText is the display
 * string.
 */
data class DisplayTextSanitizationResult(
    val sanitizedText: String,
    val mojibakeDetected: Boolean,
    val recovered: Boolean,
    val fallbackUsed: Boolean,
)
