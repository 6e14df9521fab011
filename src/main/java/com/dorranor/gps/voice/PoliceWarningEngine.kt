/*
 * Decides when to speak a police warning, for a manual request or automatically when the driver
 * speeds. Both paths share a single last-warning timestamp, so a warning from either one starts
 * the cooldown for the other. The spoken line comes from PoliceWarningRepository and is passed to
 * the caller's speakLine callback.
 */
package com.dorranor.gps.voice

import com.dorranor.gps.DriverGender
import com.dorranor.gps.VoiceCharacter

class PoliceWarningEngine {
    /**
     * Zero means no warning has been given yet, so the first request always passes the cooldown.
     */
    private var lastPoliceWarningTime = 0L

    private val manualCooldownMs = 60_000L
    private val autoCooldownMs = 90_000L

    fun triggerPoliceWarning(
        character: VoiceCharacter,
        gender: DriverGender,
        speakLine: (String) -> Unit
    ) {
        val now = System.currentTimeMillis()

        if (now - lastPoliceWarningTime < manualCooldownMs) {
            return
        }

        lastPoliceWarningTime = now
        val line = PoliceWarningRepository.getPoliceLine(character, gender)
        speakLine(line)
    }

    fun checkAutoPoliceWarning(
        speedMph: Int,
        speedLimitMph: Int,
        character: VoiceCharacter,
        gender: DriverGender,
        speakLine: (String) -> Unit
    ) {
        // A limit of zero or below returns at once, so no automatic warning can fire without a
        // positive limit.
        if (speedLimitMph <= 0) return
        // Only speeds at least 10 mph over the limit trigger a warning: a limit of 45 and a speed
        // of 54 returns here, while 55 continues.
        if (speedMph - speedLimitMph < 10) return

        val now = System.currentTimeMillis()

        if (now - lastPoliceWarningTime < autoCooldownMs) {
            return
        }

        lastPoliceWarningTime = now
        val line = PoliceWarningRepository.getPoliceLine(character, gender)
        speakLine(line)
    }

    fun reset() {
        // Clearing the timestamp lets the next manual or automatic warning speak at once.
        lastPoliceWarningTime = 0L
    }
}
