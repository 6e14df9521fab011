package com.dorranor.gps.ui.screens.map

import java.io.File

/**
 * One segment of a prepared navigation announcement: either a synthesized
 * audio file with its spoken text, or a beep of a given duration.
 */
sealed class PreparedNavigationPart {
    /**
     * text is what the file speaks.
     */
    data class Audio(val file: File, val text: String) : PreparedNavigationPart()

    /**
     * Plays a tone for durationMs instead of speech, with no text.
     */
    data class Beep(val durationMs: Int) : PreparedNavigationPart()
}
