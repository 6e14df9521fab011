/*
 * Speaks through TtsManager and reads back Robolectric's TextToSpeech shadow. For the brother
 * voice, phrases are rewritten, "St" becomes "Street", ", then" starts a new sentence, and each
 * line gets an opener that differs between the two calls. Granny adds "Baby, " before a line and
 * "Take your time." after it. Lines flush the queue, and shutdown shuts the engine down.
 */
package com.dorranor.gps.ui.screens.voice

import android.speech.tts.TextToSpeech
import androidx.test.core.app.ApplicationProvider
import com.dorranor.gps.DriverGender
import com.dorranor.gps.VoiceCharacter
import com.dorranor.gps.voice.RouteNicknameCycler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class TtsManagerTest {
    @Test
    fun speaksWithNicknameRewritesAndPersonality() {
        // Resets nickname cycling so the openers "Bruh" and "Bro" come out in a known order.
        RouteNicknameCycler.resetAll()
        val manager = TtsManager(ApplicationProvider.getApplicationContext())
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        manager.setVoice(VoiceCharacter.BROTHER, DriverGender.MALE)
        manager.speak("You have arrived at Broad St, then park")
        manager.speak("Continue straight")
        assertEquals(listOf("Bruh, We here at Broad Street. Then park", "Bro, Keep going straight"), tts.spokenTextList)
        assertEquals(TextToSpeech.QUEUE_FLUSH, tts.queueMode)

        manager.setVoice(VoiceCharacter.GRANNY, DriverGender.FEMALE)
        manager.speak("Turn left.")
        assertEquals("Baby, Turn left. Take your time.", tts.lastSpokenText)

        manager.shutdown()
        assertTrue(tts.isShutdown)
    }
}
