package com.dorranor.gps.voice

/**
 * detected, repaired and blocked are independent flags; text is the display string.
 */
data class DisplayTextSanitizationResult(
    val text: String,
    val detected: Boolean,
    val repaired: Boolean,
    val blocked: Boolean,
)
