package com.dorranor.gps.data.model

import androidx.compose.ui.graphics.Color
import com.dorranor.gps.voice.VoiceSettings

/**
 * The display, character and voice names default to name unless given; accent defaults to an
 * opaque orange ARGB value.
 */
data class VoiceProfile(
    val name: String,
    val voiceId: String,
    val imageRes: Int,
    val isFreeNavigation: Boolean = false,
    val gender: String = "male",
    val previewLine: String = "",
    val accent: Color = Color(0xFFFFB74D),
    val emotion: VoiceSettings = VoiceSettings(),
    val displayName: String = name,
    val characterName: String = name,
    val voiceName: String = name
)
