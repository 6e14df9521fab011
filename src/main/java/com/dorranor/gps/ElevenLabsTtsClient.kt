package com.dorranor.gps

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import com.dorranor.gps.data.model.VoiceCatalog
import com.dorranor.gps.voice.CharacterAddressing
import com.dorranor.gps.voice.RouteNicknameCycler
import com.dorranor.gps.voice.TtsTextSanitizer
import com.dorranor.gps.voice.VoiceSettings
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * The app's voice: ElevenLabs text-to-speech. Every spoken line's audio is asked for through
 * [synthesize], which blocks, so callers run it off the main thread.
 */
class ElevenLabsTtsClient(private val context: Context) {
    /**
     * Connection setup gets 8 s and the whole call 20 s. A timeout surfaces as an exception below
     * and ends in null, so a caller waits at most about 20 s.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .callTimeout(20, TimeUnit.SECONDS)
        .build()
    /**
     * Main dispatcher, so the player fields are only touched from the main thread; SupervisorJob
     * keeps one failed line from cancelling the scope for the next.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var job: Job? = null
    private var player: MediaPlayer? = null

    /**
     * The audio of [text] in the voice [voiceId], kept in the cache so a line heard before is not
     * asked for again; null when the service fails.
     */
    fun synthesize(
        text: String,
        voiceId: String,
        settings: VoiceSettings,
        modelId: String = settings.modelId,
        outputFormat: String = "mp3_44100_128"
    ): File? {
        // Only the file name's extension follows the format: "pcm_22050" gives .pcm, anything else
        // .mp3.
        val extension = if (outputFormat.startsWith("pcm")) "pcm" else "mp3"
        // Every input that shapes the audio goes into the name, the settings by their string form;
        // toUInt keeps a minus sign out of the 32-bit hash.
        val file = File(context.cacheDir, "tts_${"$voiceId|$modelId|$outputFormat|$settings|$text".hashCode().toUInt()}.$extension")
        // length() is 0 for a missing file too, so a missing file and an empty file both count as
        // not cached.
        if (file.length() > 0) return file
        val body = JSONObject()
            .put("text", text)
            .put("model_id", modelId)
            .put("language_code", settings.languageCode)
            .put(
                "voice_settings", JSONObject()
                    .put("stability", settings.stability)
                    .put("similarity_boost", settings.similarityBoost)
                    .put("style", settings.style)
                    .put("speed", settings.speed)
                    .put("use_speaker_boost", settings.useSpeakerBoost)
            )
        val request = Request.Builder()
            .url("https://api.elevenlabs.io/v1/text-to-speech/$voiceId?output_format=$outputFormat")
            .addHeader("xi-api-key", BuildConfig.ELEVENLABS_API_KEY)
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()
        return try {
            // execute() blocks this thread; use closes the response either way.
            client.newCall(request).execute().use { response ->
                val bytes = response.body?.bytes()
                // An empty body counts as a failure, so no empty file is ever written.
                if (!response.isSuccessful || bytes == null || bytes.isEmpty()) {
                    // The error body is logged, cut to 200 characters.
                    Log.e("ELEVENLABS", "HTTP ${response.code}: ${bytes?.decodeToString()?.take(200)}")
                    null
                } else {
                    file.writeBytes(bytes)
                    file
                }
            }
        } catch (e: Exception) {
            Log.e("ELEVENLABS", "request failed: $e")
            null
        }
    }

    /**
     * Says [text] in the voice [voiceId] (as [voiceName]'s character, with the driver's next nickname
     * first when [allowNickname]); [onError] hears, in [senderName]'s name, when it can't be said.
     */
    fun speak(
        text: String,
        voiceId: String,
        voiceName: String,
        senderName: String,
        driverGender: DriverGender,
        allowNickname: Boolean,
        emotion: VoiceSettings,
        onError: (String) -> Unit
    ) {
        val character = VoiceCharacter.fromName(voiceName)
        val nickname = if (allowNickname) RouteNicknameCycler.nextNickname(character, driverGender) else null
        val line = if (CharacterAddressing.shouldSkipNickname(character, text, nickname)) text else "$nickname, $text"
        // Sanitized after the nickname is put in, so the nickname goes through the same rules.
        play(TtsTextSanitizer.forSpeech(line), voiceId, emotion) { onError("$senderName can't talk right now ($it).") }
    }

    /** Says [text] in the voice [elevenLabsVoiceId]; [fallback] says it otherwise when that fails. */
    fun speakWithFallback(elevenLabsVoiceId: String, driverGender: String, text: String, fallback: () -> Unit) {
        // The voice's settings come from its catalog entry; the driver gender is used only in the
        // log.
        play(text, elevenLabsVoiceId, VoiceCatalog.findByVoiceId(elevenLabsVoiceId).emotion) { reason ->
            Log.w("ELEVENLABS", "voice $elevenLabsVoiceId (driver $driverGender) failed: $reason; falling back")
            fallback()
        }
    }

    /** Asks for the audio off the main thread and plays it, cutting off the line playing before. */
    private fun play(text: String, voiceId: String, settings: VoiceSettings, onError: (String) -> Unit) {
        // Cancelled first: a line still being fetched stops when its fetch returns and never plays
        // over this one.
        job?.cancel()
        stopPlayer()
        job = scope.launch {
            val file = withContext(Dispatchers.IO) { synthesize(text, voiceId, settings) }
                ?: return@launch onError("the voice service failed")
            val next = MediaPlayer()
            // Stored before prepare, so a newer play() or shutdown() can stop and release it.
            player = next
            try {
                next.setDataSource(file.absolutePath)
                next.prepare()
                // Clears the field only while it still holds this player, since a newer line may
                // have replaced it; the player is released either way.
                next.setOnCompletionListener { if (player === it) player = null; it.release() }
                next.start()
            } catch (e: Exception) {
                // Releases this player, as it is the current one.
                stopPlayer()
                onError("playback failed: $e")
            }
        }
    }

    private fun stopPlayer() {
        // stop() can throw in some player states; release() still runs.
        player?.let { runCatching { it.stop() }; it.release() }
        player = null
    }

    /** Releases the client: pending lines are dropped and the line playing stops. */
    fun shutdown() {
        // A cancelled scope starts nothing more, so the client cannot speak after this.
        scope.cancel()
        stopPlayer()
    }
}
