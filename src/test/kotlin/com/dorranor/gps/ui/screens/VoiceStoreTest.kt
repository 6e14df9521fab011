package com.dorranor.gps.ui.screens

import android.media.MediaPlayer
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.dorranor.gps.ElevenLabsTtsClient
import com.dorranor.gps.TestHost
import com.dorranor.gps.access.LOCKED_CHARACTER_MESSAGE
import com.dorranor.gps.data.model.VoiceCatalog
import com.dorranor.gps.standin.StandInServer
import com.dorranor.gps.voice.VoiceSettings
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class VoiceStoreTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<VoiceStoreActivity>()
    private val players = mutableListOf<ShadowMediaPlayer>()

    @Before
    fun host() {
        TestHost.prepare()
        ShadowMediaPlayer.setCreateListener { _: MediaPlayer, shadow -> players += shadow }
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.nanoTime() + 15_000_000_000L
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            composeRule.waitForIdle()
        }
    }

    /** 16-bit PCM in 10 ms steps, quiet ones left out and repeats joined: s for speech, b for the 1 kHz beep. */
    private fun shape(pcm: ByteArray): String = (0 until pcm.size / 441).map { w ->
        val s = (0 until 220).map { i -> (pcm[w * 440 + 2 * i].toInt() and 0xFF) or (pcm[w * 440 + 2 * i + 1].toInt() shl 8) }
        // Samples are little-endian: the low byte is masked to 0..255 and the high byte keeps its
        // sign. 220 samples at 22 050 Hz last about 10 ms. A 1 kHz tone crosses zero about 20
        // times in that span, so more than 12 crossings reads as 'b'. Runs of one letter then
        // collapse, so 'ssbbss' becomes 'sbs'.
        if (s.maxOf { abs(it) } < 500) '-' else if (s.zipWithNext().count { (a, b) -> (a < 0) != (b < 0) } > 12) 'b' else 's'
    }.filter { it != '-' }.joinToString("").replace(Regex("(.)\\1+"), "$1")

    @Test
    fun beepPreviewOfALockedCharacterBleepsItsRudeWordsAndIsCached() {
        VoiceCatalog.all().forEach { composeRule.onNodeWithText(it.name).assertExists() }
        // With no purchase recorded, the locked message appears for ten characters.
        assertEquals(10, composeRule.onAllNodesWithText(LOCKED_CHARACTER_MESSAGE).fetchSemanticsNodes().size)
        val before = StandInServer.ttsRequests.size
        // Index 2 depends on the order in which the catalog lists the characters.
        composeRule.onAllNodesWithText("Beep Preview")[2].performScrollTo().performClick() // Brother
        waitFor("the preview") { players.any { it.state == ShadowMediaPlayer.State.STARTED } }

        val heard = StandInServer.ttsRequests.drop(before)
        println("voice service heard: " + heard.map { it["text"] })
        // The voice service receives only the text around the rude words, split at each one. Both
        // pieces use Brother's voice id and PCM at 22 050 Hz.
        assertEquals(listOf("Bruh, traffic up ahead looking mid as", ", but Brother got you. Stay locked in."), heard.map { it["text"] })
        assertTrue(heard.all { it["voiceId"] == VoiceCatalog.findByName("Brother").voiceId && it["format"] == "pcm_22050" })
        val wav = composeRule.activity.cacheDir.listFiles { f -> f.name.startsWith("beep_preview_") }!!.single()
        assertEquals(DataSource.toDataSource(wav.absolutePath), players.single().dataSource)
        // Skipping the 44-byte WAV header leaves raw PCM, whose shape must read speech, beep,
        // speech, beep.
        assertEquals("speech, beep for \"hell\", speech, beep for \"Deadass\"", "sbsb", shape(wav.readBytes().copyOfRange(44, wav.length().toInt())))

        composeRule.onAllNodesWithText("Beep Preview")[2].performClick()
        // The second tap sends no new voice request, so the count stays at the two pieces. The
        // first player has ended, and a second plays the same file.
        assertEquals("the second tap plays the cached preview", before + 2, StandInServer.ttsRequests.size)
        assertEquals(ShadowMediaPlayer.State.END, players[0].state)
        assertEquals(ShadowMediaPlayer.State.STARTED, players[1].state)
        assertEquals(players[0].dataSource, players[1].dataSource)
    }

    @Test
    fun beepsSitWhereTheRudeWordsWereAndSpeechStartsAtItsFirstSound() {
        // 6615 frames at 22 050 Hz last 300 ms, and the first 2205 frames (100 ms) are silent.
        val word = DecodedAudioData(22050, 1, ByteArray(2 * 6615), LeadingSilenceResult(2205, 100)) // 300 ms, 100 silent
        val parts = listOf(DemoSpeechPart.Beep(350), DemoSpeechPart.Speech("a"), DemoSpeechPart.Beep(350), DemoSpeechPart.Beep(350), DemoSpeechPart.Speech("b"))
        val (audio, beeps) = joinPreviewParts(parts) { word }
        // Each speech part starts at its first sound, so 'a' lasts 300 − 100 = 200 ms. That gives
        // a beep at 0–350, 'a' at 350–550, beeps at 550–900 and 900–1250, then 'b'. A 350 ms beep
        // is 7717 frames (22 050 × 0.35, truncated). Each trimmed word is 6615 − 2205 = 4410
        // frames, at 2 bytes a frame.
        assertEquals(listOf(0 to 350, 550 to 900, 900 to 1250), beeps)
        assertEquals(2 * (3 * 7717 + 2 * 4410), audio.pcmBytes.size)
    }

    @Test
    fun leadingSilenceIsFoundInTheVoiceServicesPcm() {
        val pcm = ElevenLabsTtsClient(composeRule.activity).synthesize("Stay locked in.", "test-voice", VoiceSettings(), outputFormat = "pcm_22050")!!.readBytes()
        val found = decodePreviewAudio(pcm).leadingSilence
        // durationMs is frameIndex converted at 22 050 Hz with integer division.
        assertTrue("${found.durationMs} ms", found.durationMs in 150L..160L)
        assertEquals(found.frameIndex * 1000L / 22050, found.durationMs)
        // A buffer of zeros counts every frame as silent, so frameIndex equals the frame count,
        // which is bytes / 2.
        assertEquals("all silent", pcm.size / 2, detectLeadingSilence(ByteArray(pcm.size), 22050).frameIndex)
    }
}
