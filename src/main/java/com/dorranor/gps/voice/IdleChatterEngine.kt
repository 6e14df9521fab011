/*
 * Decides when to speak an idle line from repeated speed updates. It keeps two timestamps: the
 * last time the vehicle was moving and the last time it spoke.
 */
package com.dorranor.gps.voice

import com.dorranor.gps.DriverGender
import com.dorranor.gps.VoiceCharacter

class IdleChatterEngine {

    private var lastMoveTime = System.currentTimeMillis()
    /**
     * Starting at zero lets the first idle line out as soon as the idle threshold passes.
     */
    private var lastTalkTime = 0L

    private val idleTriggerMs = 45000L
    private val repeatGapMs = 90000L
    private val movingSpeedMph = 3.0

    fun updateAndMaybeSpeak(
        speedMph: Double,
        character: VoiceCharacter,
        gender: DriverGender,
        speakLine: (String) -> Unit
    ) {
        val now = System.currentTimeMillis()

        // Exactly 3.0 mph counts as idle. For example, after stopping at t=0 the first line is
        // spoken at 45 s, and the next no sooner than 135 s while still idle.
        if (speedMph > movingSpeedMph) {
            lastMoveTime = now
            return
        }

        val idleLongEnough = now - lastMoveTime >= idleTriggerMs
        val notTalkingTooOften = now - lastTalkTime >= repeatGapMs

        if (idleLongEnough && notTalkingTooOften) {
            lastTalkTime = now
            val line = IdleChatterRepository.getIdleLine(character, gender)
            speakLine(line)
        }
    }

    fun reset() {
        lastMoveTime = System.currentTimeMillis()
        lastTalkTime = 0L
    }
}
