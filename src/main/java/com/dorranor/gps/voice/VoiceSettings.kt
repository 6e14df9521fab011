package com.dorranor.gps.voice

/**
 * ElevenLabs model selection and voice dynamics.
 */
data class VoiceSettings(
    val stability: Double = 0.35,
    val similarityBoost: Double = 0.85,
    val style: Double = 0.75,
    val speed: Double = 1.0,
    val useSpeakerBoost: Boolean = true,
    /** Navigation TTS model. */
    val modelId: String = NAV_MODEL,
    val languageCode: String = "en",
    /** When enabled, scripts may embed ElevenLabs v3 audio tags (e.g. [whispers]). */
    val allowAudioTags: Boolean = false,
    /** Optional fallback model; null when unset. */
    val fallbackModelId: String? = null,
) {
    /**
     * NAV_MODEL is the default for modelId, and CHATTER_FALLBACK_MODEL reuses it, so changing it
     * moves both the navigation voice and the fallback chatter voice.
     */
    companion object {
        /** Navigation TTS model. */
        const val NAV_MODEL: String = "eleven_flash_v2_5"

        /** Expression v3 chatter model (when [EXPRESSION_V3_ENABLED]). */
        const val CHATTER_MODEL: String = "eleven_v3"

        /** Chatter model used when Expression v3 is disabled. */
        const val CHATTER_FALLBACK_MODEL: String = NAV_MODEL

        /** Master switch for Expression v3 chatter. */
        const val EXPRESSION_V3_ENABLED: Boolean = true
    }
}
