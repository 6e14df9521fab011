/*
 * Looks up voice profiles in the shared list; a name match ignores case, and an unmatched name or
 * voice id yields PawPaw.
 */
package com.dorranor.gps.data.model

object VoiceCatalog {
    val profiles: List<VoiceProfile> = DORRANOR_VOICE_PROFILES

    val voices: List<VoiceProfile> = DORRANOR_VOICE_PROFILES

    fun all(): List<VoiceProfile> = profiles

    fun findByName(name: String?): VoiceProfile =
        profiles.firstOrNull { it.name.equals(name, ignoreCase = true) }
            ?: profiles.first { it.name == "PawPaw" }

    fun findByVoiceId(voiceId: String?): VoiceProfile =
        profiles.firstOrNull { it.voiceId == voiceId }
            ?: profiles.first { it.name == "PawPaw" }
}
