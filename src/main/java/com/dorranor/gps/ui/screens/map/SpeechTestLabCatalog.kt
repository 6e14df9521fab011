package com.dorranor.gps.ui.screens.map

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import com.dorranor.gps.data.model.VoiceCatalog
import java.util.Locale

/** A line the speech lab can play: the [phrase], the [character] who says it, and its test [context]. */
internal data class SpeechTestLabEntry(val character: String, val context: String, val phrase: String)

/** The speech lab's lines: every testable line of every character, context by context, for a pg mode and gender. */
internal object SpeechTestLabCatalog {
    /**
     * The lab lists each character's lines in this context order.
     */
    private val contexts = listOf("traffic light", "arrival", "idle", "wrong turn", "reroute", "pre-route", "long-distance")

    /**
     * Characters keep VoiceCatalog order, then contexts, then the pool's line order. A context
     * with no testable lines adds nothing.
     */
    fun entries(mode: String, gender: String): List<SpeechTestLabEntry> = VoiceCatalog.all().flatMap { profile ->
        contexts.flatMap { context ->
            NavigationPhrasePool.testableLines(profile.name, context, mode, gender).map { SpeechTestLabEntry(profile.name, context, it) }
        }
    }
}

/**
 * Gives the voice the lab's character, gender and mode ("Chill", "Beep" or "Raw"), with the sound on,
 * no reroute instruction holding chatter back and no line kept from being said again. Nothing is
 * saved ([prefs] stays as it is), so the saved settings come back when the map reloads them.
 */
internal fun applySpeechTestSettings(
    prefs: SharedPreferences,
    speechTestCharacter: MutableState<String>,
    selectedDriverName: MutableState<String>,
    speechTestGender: MutableState<String>,
    driverGender: MutableState<String>,
    speechTestMode: MutableState<String>,
    chillMode: MutableState<Boolean>,
    pgMode: MutableState<String>,
    soundMode: MutableState<String>,
    pendingRerouteFirstInstruction: MutableState<Boolean>,
    lastVoiceText: MutableState<String>,
    lastVoiceTime: MutableState<Long>
) {
    selectedDriverName.value = speechTestCharacter.value
    driverGender.value = speechTestGender.value
    // Any mode but "Chill" turns chill off.
    chillMode.value = speechTestMode.value == "Chill"
    // Reads chillMode as set on the line before, so these two stay in this order. "Chill" maps to
    // "clean", "Beep" to "beep", "Raw" to "raw".
    pgMode.value = if (chillMode.value) "clean" else speechTestMode.value.lowercase(Locale.US)
    soundMode.value = "on"
    pendingRerouteFirstInstruction.value = false
    // Cleared with the time below, so a test line matching the last one spoken still plays.
    lastVoiceText.value = ""
    lastVoiceTime.value = 0L
}
