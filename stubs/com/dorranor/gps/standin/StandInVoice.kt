// Stand-in for the audio of ElevenLabs' text-to-speech API: a voice-like signal as long as the text
// takes to say (150 ms of silence, a burst of tone per word, pauses between words and after
// punctuation), as raw PCM (signed 16-bit little-endian mono) or as silent MPEG audio Layer III frames.
package com.dorranor.gps.standin

import java.io.ByteArrayOutputStream
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sin

internal object StandInVoice {
    class Audio(val bytes: ByteArray, val contentType: String)

    private class Burst(val startMs: Int, val lengthMs: Int, val pitchHz: Int)

    private val pcmRates = listOf(8000, 16000, 22050, 24000, 44100, 48000)
    private val mpeg1Rates = listOf(44100, 48000, 32000)
    private val mpeg2Rates = listOf(22050, 24000, 16000)
    private val mpeg1Kbps = listOf(0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320)
    private val mpeg2Kbps = listOf(0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160)

    /** Audio for [text] in an ElevenLabs output_format (pcm_RATE, mp3_RATE_KBPS); null for others. */
    fun synthesize(text: String, format: String, speed: Double): Audio? {
        val parts = format.split('_')
        val rate = parts.getOrNull(1)?.toIntOrNull() ?: return null
        val (bursts, totalMs) = plan(text, speed.coerceIn(0.5, 2.0))
        return when {
            parts[0] == "pcm" && parts.size == 2 && rate in pcmRates -> Audio(pcm(bursts, totalMs, rate), "audio/pcm")
            // The mp3 frames here carry no sound, unlike the real service, whose mp3 output is
            // spoken audio; only their length follows the text.
            parts[0] == "mp3" && parts.size == 3 -> mp3(totalMs, rate, parts[2].toIntOrNull() ?: 0)?.let { Audio(it, "audio/mpeg") }
            else -> null
        }
    }

    /** Bursts of 60 ms per letter after 150 ms of silence, 70 ms between words, longer after punctuation. */
    private fun plan(text: String, pace: Double): Pair<List<Burst>, Int> {
        var ms = 150.0
        val bursts = text.replace(Regex("\\[[^]]*]"), " ").split(Regex("\\s+")).filter { w -> w.any { it.isLetterOrDigit() } }.map { word ->
            val length = maxOf(120, 60 * word.count { it.isLetterOrDigit() }) / pace
            val burst = Burst(ms.toInt(), length.toInt(), 110 + abs(word.lowercase().hashCode() % 90))
            ms += length + (70 + if (word.last() in ".!?") 250 else if (word.last() in ",;:") 150 else 0) / pace
            burst
        }
        return bursts to (ms + 120).toInt()
    }

    private fun pcm(bursts: List<Burst>, totalMs: Int, rate: Int): ByteArray {
        val out = ByteArray(totalMs * rate / 1000 * 2)
        for (burst in bursts) {
            val first = burst.startMs * rate / 1000
            val count = burst.lengthMs * rate / 1000
            val ramp = 0.015 * rate
            var phase = 0.0
            for (i in 0 until count) {
                // pitch falls a tenth over the word; loudness swells per syllable and ramps in and out
                phase += 2 * PI * burst.pitchHz * (1 - 0.1 * i / count) / rate
                val envelope = min(1.0, min(i / ramp, (count - i) / ramp)) * (0.6 + 0.4 * abs(sin(PI * i / (0.12 * rate))))
                val wave = (1..4).sumOf { k -> sin(k * phase) / k } / 2.09
                val v = (9000 * envelope * wave).toInt()
                val at = (first + i) * 2
                out[at] = v.toByte()
                out[at + 1] = (v shr 8).toByte()
            }
        }
        return out
    }

    /** Silent mono MPEG-1 (32/44.1/48 kHz) or MPEG-2 (16/22.05/24 kHz) Layer III frames, enough for [totalMs]. */
    private fun mp3(totalMs: Int, rate: Int, kbps: Int): ByteArray? {
        val v1 = rate in mpeg1Rates
        val rateIndex = (if (v1) mpeg1Rates else mpeg2Rates).indexOf(rate)
        val kbpsIndex = (if (v1) mpeg1Kbps else mpeg2Kbps).indexOf(kbps)
        if (rateIndex < 0 || kbpsIndex < 1) return null
        val samplesPerFrame = if (v1) 1152 else 576
        val frames = (totalMs.toLong() * rate / 1000 + samplesPerFrame - 1) / samplesPerFrame
        val bytesTimesRate = (if (v1) 144 else 72) * kbps * 1000 // frame length = this / rate, plus padding
        val out = ByteArrayOutputStream()
        var rest = 0
        repeat(frames.toInt()) {
            rest += bytesTimesRate % rate
            val pad = if (rest >= rate) 1 else 0
            rest -= pad * rate
            // all-zero side information and main data decode as silence
            val frame = ByteArray(bytesTimesRate / rate + pad)
            frame[0] = 0xFF.toByte()
            frame[1] = (if (v1) 0xFB else 0xF3).toByte() // sync, version, layer III, no CRC
            frame[2] = ((kbpsIndex shl 4) or (rateIndex shl 2) or (pad shl 1)).toByte()
            frame[3] = 0xC0.toByte() // mono
            out.write(frame)
        }
        return out.toByteArray()
    }
}
