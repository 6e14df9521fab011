/*
 * Turns navigation and personality lines into spoken audio and keeps one line playing at a time.
 * speak drops lines when sound is off, when they repeat too soon, or when they would talk over a
 * reroute. Otherwise it interrupts the playing line, parks the new line as the single pending
 * line, or starts a new playback session. Each session splits the line by pg mode into speech and
 * beep parts, voices the speech parts on the IO dispatcher and plays the parts in order. All
 * shared state lives in the MutableState holders the caller passes in. speechPlaybackSessionId
 * moves on with every new session and every stopVoice, and a finishing job cleans up and chains
 * the pending line only while the id is still its own.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.ToneGenerator
import android.util.Log
import androidx.compose.runtime.MutableState
import com.dorranor.gps.DriverGender
import com.dorranor.gps.ElevenLabsTtsClient
import com.dorranor.gps.VoiceCharacter
import com.dorranor.gps.data.model.VoiceCatalog
import com.dorranor.gps.voice.NavigationAudioFocusController
import com.dorranor.gps.voice.TtsCycleSelector
import com.dorranor.gps.voice.TtsTextSanitizer
import com.dorranor.gps.voice.VoiceSettings
import com.dorranor.gps.voice.phrases.chill.ChillPhraseRepository
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/** The words that Beep mode bleeps and clean mode leaves out. */
internal val RUDE_WORDS = Regex("(?i)\\b(bullshit(?:ting)?|deadass|damn|hell|shit|ass|bitch|fuck\\w*|pisses)\\b")

/**
 * Passed both to the tone and to the delay after it, so the next part starts when the beep ends.
 */
private const val BEEP_DURATION_MS = 350

/** A line said again within this time is not repeated. */
private const val REPEAT_SUPPRESSION_MILLIS = 3_000L

/** The line as the pg mode wants it: raw as written, beep with beeps for the rude words, clean without them. */
internal fun navigationSpeechParts(text: String, pgMode: String): List<NavigationSpeechPart> {
    // Any pg mode other than "raw" or "beep" falls to the last branch and is cleaned.
    val parts = when (pgMode) {
        "raw" -> listOf(NavigationSpeechPart.Speech(text))
        "beep" -> buildList<NavigationSpeechPart> {
            // Index just past the last rude word, so the speech between matches is cut out in
            // order.
            var start = 0
            // For "damn that turn" this yields Speech(""), Beep, Speech(" that turn"). The empty
            // first part is filtered out below.
            RUDE_WORDS.findAll(text).forEach { match ->
                add(NavigationSpeechPart.Speech(text.substring(start, match.range.first)))
                // One beep replaces each match, whatever the word's length.
                add(NavigationSpeechPart.Beep(BEEP_DURATION_MS))
                // range.last is inclusive, hence the +1.
                start = match.range.last + 1
            }
            // The tail after the last match, or the whole text when nothing matched.
            add(NavigationSpeechPart.Speech(text.substring(start)))
        }
        else -> listOf(
            NavigationSpeechPart.Speech(
                text.replace(RUDE_WORDS, "").replace(Regex("\\s+([,.!?])"), "$1").replace(Regex(",+([.!?])"), "$1")
                    .replace(Regex("\\s{2,}"), " ")
            )
        )
    }
    // Drops speech parts left with no letter or digit, such as "" or " , ", so no empty synthesis
    // is requested; beeps are always kept. Worked clean case: "Turn left, damn!" becomes "Turn
    // left, !", then "Turn left,!", then "Turn left!".
    return parts.filter { it !is NavigationSpeechPart.Speech || it.text.any(Char::isLetterOrDigit) }
}

/** The character's voice for each part, asked of the voice service; a part it can't voice is left out. */
private fun prepareNavigationParts(
    appContext: Context,
    line: PreparedTtsLine,
    pgMode: String,
    characterName: String
): List<PreparedNavigationPart> {
    // Voice id and emotion come from the catalogue entry for the selected character name.
    val profile = VoiceCatalog.findByName(characterName)
    // Runs off the main thread, because speak calls it inside withContext(Dispatchers.IO).
    val client = ElevenLabsTtsClient(appContext)
    // mapNotNull keeps the order of the parts. A speech part whose synthesis returns null is
    // dropped, while the beeps around it stay.
    return navigationSpeechParts(line.ttsText, pgMode).mapNotNull { part ->
        when (part) {
            is NavigationSpeechPart.Beep -> PreparedNavigationPart.Beep(part.durationMs)
            is NavigationSpeechPart.Speech -> {
                // Trimmed because splitting around rude words leaves leading and trailing spaces
                // on the pieces.
                val text = part.text.trim()
                // The line's own style, set for chatter, wins over the profile's default model id.
                client.synthesize(text, profile.voiceId, profile.emotion, line.ttsStyle ?: profile.emotion.modelId)
                    ?.let { PreparedNavigationPart.Audio(it, text) }
            }
        }
    }
}

/**
 * Suspends until the part has finished sounding, so the loop in speak plays parts one after
 * another.
 */
private suspend fun playPart(part: PreparedNavigationPart, currentMediaPlayer: MutableState<MediaPlayer?>) {
    when (part) {
        is PreparedNavigationPart.Beep -> {
            // 80 is the tone volume on ToneGenerator's 0 to 100 scale, on the music stream.
            val tone = ToneGenerator(AudioManager.STREAM_MUSIC, 80)
            try {
                // startTone returns at once, so the delay below is what makes the caller wait out
                // the beep.
                tone.startTone(ToneGenerator.TONE_PROP_BEEP, part.durationMs)
                delay(part.durationMs.toLong())
            } finally {
                // Runs on cancellation too, so a stopped session does not leak the generator.
                tone.release()
            }
        }
        is PreparedNavigationPart.Audio -> {
            // A fresh player for each part; it is released in the finally below.
            val player = MediaPlayer()
            try {
                player.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                // The part holds a file written by the voice client, and the player reads it by
                // path.
                player.setDataSource(part.file.absolutePath)
                // prepare is synchronous here, so the player is ready before it is published and
                // started.
                player.prepare()
                // Published so stopVoice can stop this player from outside the coroutine.
                currentMediaPlayer.value = player
                // Resumes on completion or error. Cancelling the job instead throws out of here
                // and reaches the finally.
                suspendCancellableCoroutine<Unit> { done ->
                    player.setOnCompletionListener { if (done.isActive) done.resume(Unit) }
                    // Returning true marks the error as handled; resuming here keeps the session
                    // from hanging on a failed file.
                    player.setOnErrorListener { _, _, _ -> if (done.isActive) done.resume(Unit); true }
                    player.start()
                }
            } catch (e: Exception) {
                Log.e("SPEAK", "playback failed: $e")
            } finally {
                // A newer part or a stopVoice may already have replaced or cleared the holder, so
                // only this player's own entry is cleared.
                if (currentMediaPlayer.value === player) currentMediaPlayer.value = null
                player.release()
            }
        }
    }
}

/**
 * Says [text] in the selected character's voice, as the sound, pg and chill settings want it. A
 * line that outranks the one playing interrupts it; otherwise it waits as the pending line (the
 * highest pending one wins) and plays when the current one ends.
 */
internal fun speak(
    prefs: SharedPreferences,
    scope: CoroutineScope,
    soundMode: MutableState<String>,
    pendingRerouteFirstInstruction: MutableState<Boolean>,
    navigationAudioFocus: NavigationAudioFocusController,
    currentSpeechPriority: MutableState<NavigationAudioPriority>,
    speechPlaybackSessionId: MutableState<Long>,
    speechPlaybackJob: MutableState<Job?>,
    currentMediaPlayer: MutableState<MediaPlayer?>,
    isVoicePlaying: MutableState<Boolean>,
    pendingSpeech: MutableState<String?>,
    pendingSpeechPriority: MutableState<NavigationAudioPriority?>,
    lastVoiceText: MutableState<String>,
    lastVoiceTime: MutableState<Long>,
    rerouteFirstInstructionText: MutableState<String>,
    lastCriticalSpeechTime: MutableState<Long>,
    chillMode: MutableState<Boolean>,
    pgMode: MutableState<String>,
    selectedDriverName: MutableState<String>,
    truckerLingoMode: MutableState<Boolean>,
    driverGender: MutableState<String>,
    isRerouting: MutableState<Boolean>,
    searchingForValidReroute: MutableState<Boolean>,
    hasRouteStartedMoving: MutableState<Boolean>,
    appContext: Context,
    httpClient: OkHttpClient,
    rerouteAnnouncementCompleted: MutableState<Boolean>,
    rerouteRouteReplacedAtMillis: MutableState<Long>,
    travelMode: MutableState<TravelMode>,
    text: String,
    priority: NavigationAudioPriority = NavigationAudioPriority.IDLE
) {
    // Blank text never reaches synthesis.
    if (soundMode.value == "off" || text.isBlank()) return
    val now = System.currentTimeMillis()
    // Same text within 3 s is dropped. Said at t=10 000 and again at t=12 500 gives 2 500 < 3 000,
    // so it is skipped.
    if (text == lastVoiceText.value && now - lastVoiceTime.value < REPEAT_SUPPRESSION_MILLIS) return
    // Chatter never talks over a reroute that is still being worked out or announced.
    if (priority.rank <= NavigationAudioPriority.IDLE.rank &&
        (isRerouting.value || searchingForValidReroute.value || pendingRerouteFirstInstruction.value)
    ) return
    // Something is playing, so the new line either outranks it or waits.
    if (isVoicePlaying.value) {
        if (!IdleChatterPolicy.shouldInterruptCurrentSpeech(priority.rank, currentSpeechPriority.value.rank, null, isRerouting.value)) {
            // With no pending line the bar is Int.MIN_VALUE, so anything is parked. An equal rank
            // replaces the pending line, so the latest one wins.
            if (priority.rank >= (pendingSpeechPriority.value?.rank ?: Int.MIN_VALUE)) {
                pendingSpeech.value = text
                pendingSpeechPriority.value = priority
            }
            return
        }
        // stopVoice clears the pending line, so it is saved here and put back. A line waiting
        // before the interruption still plays after the interrupting one.
        val waiting = pendingSpeech.value to pendingSpeechPriority.value
        stopVoice(navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime)
        pendingSpeech.value = waiting.first
        pendingSpeechPriority.value = waiting.second
    }

    // The new id makes any older job's finally skip its cleanup and chaining.
    val sessionId = speechPlaybackSessionId.value + 1
    speechPlaybackSessionId.value = sessionId
    currentSpeechPriority.value = priority
    isVoicePlaying.value = true
    lastVoiceText.value = text
    lastVoiceTime.value = now
    // Lines ranked TURN or higher stamp the critical-speech time.
    if (priority.rank >= NavigationAudioPriority.TURN.rank) lastCriticalSpeechTime.value = now

    val characterName = selectedDriverName.value
    // Chill forces clean mode whatever pgMode holds.
    val mode = if (chillMode.value) "clean" else pgMode.value
    val line = if (chillMode.value) {
        // In chill mode the text is replaced by the repository's line for the character and
        // gender.
        ChillPhraseRepository.getLine(VoiceCharacter.fromName(characterName), driverGenderOf(driverGender.value), text)
    } else {
        text
    }
    // Only idle-or-lower lines get the chatter model, and only when that setting is on.
    val chatter = priority.rank <= NavigationAudioPriority.IDLE.rank && VoiceSettings.EXPRESSION_V3_ENABLED
    val prepared = PreparedTtsLine(
        visibleText = TtsTextSanitizer.forDisplay(line),
        ttsText = TtsTextSanitizer.forSpeech(line),
        ttsStyle = if (chatter) VoiceSettings.CHATTER_MODEL else null
    )
    // The log shows the display form, not the form sent to the voice.
    Log.i("SPEAK", "priority=$priority character=$characterName mode=$mode text=\"${prepared.visibleText}\"")

    speechPlaybackJob.value = scope.launch {
        try {
            // Synthesis of every part happens before any sound plays, so the first audio waits for
            // the whole line.
            val parts = withContext(Dispatchers.IO) { prepareNavigationParts(appContext, prepared, mode, characterName) }
            // Focus is taken only when there is something to play. The finally gives it back
            // either way.
            if (parts.isNotEmpty()) navigationAudioFocus.request()
            for (part in parts) {
                // Checked between parts, so a stop or interrupt that lands between parts stops the
                // rest.
                if (speechPlaybackSessionId.value != sessionId) break
                playPart(part, currentMediaPlayer)
            }
        } finally {
            // A stop or an interrupting line has taken over when the session id moved on.
            if (speechPlaybackSessionId.value == sessionId) {
                navigationAudioFocus.abandon()
                isVoicePlaying.value = false
                speechPlaybackJob.value = null
                // Resets to PERSONALITY, not IDLE, the same value stopVoice uses.
                currentSpeechPriority.value = NavigationAudioPriority.PERSONALITY
                if (priority == NavigationAudioPriority.REROUTE) rerouteAnnouncementCompleted.value = true
                // After the reroute line, the new route's first instruction once it is known.
                if (WalkingReroutePolicy.shouldReleaseFirstInstruction(pendingRerouteFirstInstruction.value, priority == NavigationAudioPriority.REROUTE) &&
                    rerouteFirstInstructionText.value.isNotBlank()
                ) {
                    pendingRerouteFirstInstruction.value = false
                    pendingSpeech.value = rerouteFirstInstructionText.value
                    pendingSpeechPriority.value = NavigationAudioPriority.TURN
                }
                // The pending line is taken and cleared before speaking it, so it can't be
                // replayed twice.
                val next = pendingSpeech.value
                val nextPriority = pendingSpeechPriority.value ?: NavigationAudioPriority.IDLE
                pendingSpeech.value = null
                pendingSpeechPriority.value = null
                if (next != null) {
                    // The pending line goes back through speak, with isVoicePlaying already false.
                    // It still faces the repeat window and the reroute gate.
                    speak(prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName, truckerLingoMode, driverGender, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode, next, nextPriority)
                }
            }
        }
    }
}

/** Silences the voice at once: the line playing, its job, the pending line and the audio focus. */
internal fun stopVoice(
    navigationAudioFocus: NavigationAudioFocusController,
    currentSpeechPriority: MutableState<NavigationAudioPriority>,
    speechPlaybackSessionId: MutableState<Long>,
    speechPlaybackJob: MutableState<Job?>,
    currentMediaPlayer: MutableState<MediaPlayer?>,
    isVoicePlaying: MutableState<Boolean>,
    pendingSpeech: MutableState<String?>,
    pendingSpeechPriority: MutableState<NavigationAudioPriority?>,
    lastVoiceText: MutableState<String>,
    lastVoiceTime: MutableState<Long>,
) {
    // Moving the id on makes the running job's finally skip its cleanup and skip chaining the
    // pending line.
    speechPlaybackSessionId.value += 1
    speechPlaybackJob.value?.cancel()
    speechPlaybackJob.value = null
    // stop runs inside runCatching because it can throw when the player is in a state that cannot
    // stop; release still follows.
    currentMediaPlayer.value?.let { player ->
        runCatching { player.stop() }
        player.release()
    }
    currentMediaPlayer.value = null
    isVoicePlaying.value = false
    pendingSpeech.value = null
    pendingSpeechPriority.value = null
    // Same resting priority the finished-session path in speak sets.
    currentSpeechPriority.value = NavigationAudioPriority.PERSONALITY
    // The cut-off line may be said again straight away.
    lastVoiceText.value = ""
    lastVoiceTime.value = 0L
    // Abandoned even when nothing was playing.
    navigationAudioFocus.abandon()
}

/**
 * Only "female", in any case, maps to FEMALE; any other value, empty included, maps to MALE.
 */
internal fun driverGenderOf(gender: String): DriverGender =
    if (gender.equals("female", ignoreCase = true)) DriverGender.FEMALE else DriverGender.MALE

/** Restarts the wait before the pre-route idle line, which may then be said once again. */
internal fun resetPreRouteIdleChatterTimer(
    timerStartTime: MutableState<Long>,
    hasSpoken: MutableState<Boolean>,
    chillMode: MutableState<Boolean>,
    pgMode: MutableState<String>,
    selectedDriverName: MutableState<String>,
    reason: String
) {
    // Only the start time and the spoken flag change; the other settings go to the log.
    timerStartTime.value = System.currentTimeMillis()
    hasSpoken.value = false
    Log.i(
        "IDLE_CHATTER",
        "pre-route timer reset ($reason) character=${selectedDriverName.value} chill=${chillMode.value} mode=${pgMode.value}"
    )
}

/**
 * A personality line of [context] ("idle", "preroute_idle", "traffic", "long_distance", "arrival",
 * "reroute", "wrong_turn") for the character, pg mode and gender, each overridable; walking has its
 * own lines when [preferTravelModeLines] is set, and trucker lingo gives the Trucker's CB lines.
 */
internal fun personalityLineForTravelMode(
    selectedDriverName: MutableState<String>,
    chillMode: MutableState<Boolean>,
    pgMode: MutableState<String>,
    driverGender: MutableState<String>,
    travelMode: MutableState<TravelMode>,
    context: String,
    characterOverride: String? = null,
    pgModeOverride: String? = null,
    genderOverride: String? = null,
    preferTravelModeLines: Boolean = true,
    truckerLingo: Boolean = false
): String {
    // Each override wins over its state. A pgModeOverride also bypasses the chill-to-clean rule
    // below.
    val character = characterOverride ?: selectedDriverName.value
    val mode = pgModeOverride ?: if (chillMode.value) "clean" else pgMode.value
    val gender = genderOverride ?: driverGender.value
    // Beep mode asks for the raw walking lines, the same set as raw.
    val raw = mode == "raw" || mode == "beep"
    // Trucker CB lines apply only to idle, pre-route idle and traffic; an empty list falls through
    // to the next source.
    if (truckerLingo && context in setOf("idle", "preroute_idle", "traffic")) {
        val cb = com.dorranor.gps.voice.IdleChatterTruckerCb.getLines(VoiceCharacter.fromName(character), driverGenderOf(gender))
        // Selection is keyed per character and gender plus a category and mode.
        if (cb.isNotEmpty()) return TtsCycleSelector.select("$character:$gender", "trucker_cb", mode, cb)
    }
    // Walking lines are tried only when preferred and the travel mode is WALK; an empty list falls
    // through to the phrase pool.
    if (preferTravelModeLines && travelMode.value == TravelMode.WALK) {
        val walking = WalkingPersonalityLines.lines(character, context, raw)
        if (walking.isNotEmpty()) return TtsCycleSelector.select("$character:$gender", "walk_$context", mode, walking)
    }
    // "idle" and any context not listed here get the general idle line.
    return when (context) {
        "preroute_idle" -> NavigationPhrasePool.getPreRouteIdleLine(character, mode, gender)
        "traffic" -> NavigationPhrasePool.getSittingIdleLine(character, mode, gender)
        "long_distance" -> NavigationPhrasePool.getLongDistanceLine(character, mode, gender)
        "arrival" -> NavigationPhrasePool.getArrivalLine(character, mode, gender)
        "reroute" -> NavigationPhrasePool.getRerouteLine(character, mode, gender)
        "wrong_turn" -> NavigationPhrasePool.getWrongTurnJokeLine(character, mode, gender)
        else -> NavigationPhrasePool.getIdleLine(character, mode, gender)
    }
}

/**
 * Stops the speech lab: its play-all run and any lab line, then the voice itself. The status shows
 * [statusText]; [reasonTag] says why in the log.
 */
internal fun stopSpeechLabPlayback(
    speechTestPlaybackSessionId: MutableState<Long>,
    speechTestPlayAllJob: MutableState<Job?>,
    speechTestPlayAllRunning: MutableState<Boolean>,
    speechTestAllIndex: MutableState<Int>,
    speechTestPlayAllStatus: MutableState<String>,
    navigationAudioFocus: NavigationAudioFocusController,
    currentSpeechPriority: MutableState<NavigationAudioPriority>,
    speechPlaybackSessionId: MutableState<Long>,
    speechPlaybackJob: MutableState<Job?>,
    currentMediaPlayer: MutableState<MediaPlayer?>,
    isVoicePlaying: MutableState<Boolean>,
    pendingSpeech: MutableState<String?>,
    pendingSpeechPriority: MutableState<NavigationAudioPriority?>,
    lastVoiceText: MutableState<String>,
    lastVoiceTime: MutableState<Long>,
    statusText: String = "Stopped",
    reasonTag: String = "stop"
) {
    // Moving the lab's own session id on lets its play-all loop see it has been superseded.
    speechTestPlaybackSessionId.value += 1
    speechTestPlayAllJob.value?.cancel()
    speechTestPlayAllJob.value = null
    speechTestPlayAllRunning.value = false
    // -1 marks that no lab line is selected.
    speechTestAllIndex.value = -1
    speechTestPlayAllStatus.value = statusText
    // The navigation voice is silenced too, including its pending line.
    stopVoice(navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime)
    Log.i("SPEECH_LAB", "stopped ($reasonTag)")
}
