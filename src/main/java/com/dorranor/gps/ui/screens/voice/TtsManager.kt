package com.dorranor.gps.ui.screens.voice

import android.content.Context
import android.media.AudioAttributes
import android.speech.tts.TextToSpeech
import com.dorranor.gps.DriverGender
import com.dorranor.gps.VoiceCharacter
import com.dorranor.gps.data.model.VoiceProfile
import com.dorranor.gps.voice.CharacterAddressing
import com.dorranor.gps.voice.DriverGenderSettings
import com.dorranor.gps.voice.PersonalityFormatter
import com.dorranor.gps.voice.RouteNicknameCycler
import com.dorranor.gps.voice.TtsTextSanitizer
import java.util.Locale

/**
 * Speech is queued only after onInit reports success (a line asked for before then waits for it);
 * until then language, rate and audio routing stay at engine defaults.
 */
class TtsManager(context: Context) : TextToSpeech.OnInitListener {
    private val tts = TextToSpeech(context, this)
    private var currentCharacter: VoiceCharacter = VoiceCharacter.DEFAULT
    private var currentGender: DriverGender = DriverGender.MALE
    private var waitingLine: String? = null

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            tts.language = Locale.US
            tts.setSpeechRate(0.9f)
            tts.setPitch(1.0f)
            // Navigation-guidance usage lets the system duck other audio and route prompts like
            // turn instructions.
            tts.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
            )
            waitingLine?.let { tts.speak(it, TextToSpeech.QUEUE_FLUSH, null, "dorranor_gps") }
            waitingLine = null
        }
    }

    fun setVoice(character: VoiceCharacter, gender: DriverGender) {
        currentCharacter = character
        currentGender = gender
    }

    fun speak(text: String) {
        // A nickname is drawn on every call, even when buildSpeech later skips it, so the cycler
        // still advances.
        val nickname = RouteNicknameCycler.nextNickname(currentCharacter, currentGender)
        val spoken = buildSpeech(text, nickname)
        val finalMessage = TtsTextSanitizer.forSpeech(spoken)
        // QUEUE_FLUSH drops any prompt still playing, so only the newest instruction is heard.
        // The engine refuses lines until it is bound; the newest one waits for onInit.
        if (tts.speak(finalMessage, TextToSpeech.QUEUE_FLUSH, null, "dorranor_gps") == TextToSpeech.ERROR) waitingLine = finalMessage
    }

    private fun buildSpeech(text: String, nickname: String?): String {
        val formatted = formatSpeech(text)
        val withName = if (CharacterAddressing.shouldSkipNickname(currentCharacter, formatted, nickname)) {
            formatted
        } else {
            "$nickname, $formatted"
        }
        return PersonalityFormatter.format(withName, currentCharacter, currentGender)
    }

    private fun formatSpeech(text: String): String {
        var out = text
        // Order matters: this exact sentence must be replaced before shorter overlapping phrases,
        // and the comma splits run last so they see rewritten text.
        out = out.replace("Proceed to the route.", "Get on this road.")
        out = out.replace("Proceed to the highlighted route.", "Get on this road.")
        out = out.replace("Continue straight", "Keep going straight")
        out = out.replace("Recalculating route", "Hold up, fixing it")
        out = out.replace("You have arrived", "We here")
        // Turning joined clauses into sentences gives the engine a pause between steps.
        out = out.replace(", then ", ". Then ")
        out = out.replace(", and ", ". And ")
        return out.trim()
    }

    fun shutdown() {
        tts.stop()
        tts.shutdown()
    }
}

/**
 * The profile's own speech: Android text-to-speech as the profile's character, for the driver
 * gender in settings. TtsManager always cuts off what it is saying and speaks US English, which is
 * what [force] and [strictAccent] ask for.
 */
@Suppress("UNUSED_PARAMETER")
fun VoiceProfile.speak(context: Context, text: String, force: Boolean, strictAccent: Boolean) {
    val gender = DriverGenderSettings.read(context.getSharedPreferences("dorranor_settings", Context.MODE_PRIVATE))
    TtsManager(context.applicationContext).apply {
        setVoice(VoiceCharacter.fromName(name), if (gender == DriverGenderSettings.FEMALE) DriverGender.FEMALE else DriverGender.MALE)
        speak(text)
    }
}
