package com.dorranor.gps

import android.content.Context
import android.util.Log
import com.dorranor.gps.voice.VoiceSettings
import java.io.File
import java.util.concurrent.TimeUnit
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
    private val client = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .callTimeout(20, TimeUnit.SECONDS)
        .build()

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
        val extension = if (outputFormat.startsWith("pcm")) "pcm" else "mp3"
        val file = File(context.cacheDir, "tts_${"$voiceId|$modelId|$outputFormat|$settings|$text".hashCode().toUInt()}.$extension")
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
            client.newCall(request).execute().use { response ->
                val bytes = response.body?.bytes()
                if (!response.isSuccessful || bytes == null || bytes.isEmpty()) {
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
}
