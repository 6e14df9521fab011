package com.dorranor.gps.ui.screens

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorranor.gps.ElevenLabsTtsClient
import com.dorranor.gps.access.LOCKED_CHARACTER_MESSAGE
import com.dorranor.gps.access.hasPremiumUnlock
import com.dorranor.gps.access.isVoiceFree
import com.dorranor.gps.data.model.VoiceCatalog
import com.dorranor.gps.data.model.VoiceProfile
import com.dorranor.gps.ui.screens.map.NavigationSpeechPart
import com.dorranor.gps.ui.screens.map.RUDE_WORDS
import com.dorranor.gps.ui.screens.map.navigationSpeechParts
import com.dorranor.gps.ui.screens.navigationdemo.NavigationDemoScreen
import com.dorranor.gps.ui.screens.voice.VoiceSelectionScreen
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "VOICE_STORE"

/** The voice service's raw 16-bit mono PCM at this rate is what the Beep preview is cut from. */
private const val PREVIEW_SAMPLE_RATE = 22050

/** A sample louder than this (about -36 dBFS) ends the leading silence. */
private const val SILENCE_THRESHOLD = 500

/** Beep previews made in this run, by voice and spoken line, so a second tap plays at once. */
private val previewAssets = ConcurrentHashMap<String, DemoPreviewAsset>()

/**
 * The voice store: every character with a Beep-mode preview of its raw line (locked characters can
 * only be previewed), and the way to the voice selection and its demo. Leaving the store, or
 * starting the map from the demo, finishes the activity, back to the map.
 */
@Composable
fun VoiceStoreScreen(activity: ComponentActivity) {
    // hasPremiumUnlock is read during composition, so the lock line follows the settings as of the
    // last recomposition.
    val prefs = activity.getSharedPreferences("dorranor_settings", Context.MODE_PRIVATE)
    val scope = rememberCoroutineScope()
    // One job and one player for the whole screen, shared by all cards, so a tap on any card stops
    // another card's preview.
    val previewPlaybackJob = remember { mutableStateOf<Job?>(null) }
    val currentPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    val pickingDriver = remember { mutableStateOf(false) }
    val demoVoice = remember { mutableStateOf<VoiceProfile?>(null) }
    // Built once, so whether a character is free is fixed at the first composition.
    val characters = remember {
        VoiceCatalog.all().map { VoiceCharacter(it.name, it.voiceId, it.imageRes, it.previewLine, isVoiceFree(it.name)) }
    }
    // The block's result is the effect's dispose action, run when the screen leaves composition.
    DisposableEffect(Unit) { StopPreviewOnDispose(previewPlaybackJob, currentPlayer) }

    val demo = demoVoice.value
    // The demo wins over the selection. Its Back clears only the demo, so it returns to the driver
    // selection, which stays open.
    when {
        demo != null -> NavigationDemoScreen(activity, demo, onBack = { demoVoice.value = null }, onStartMap = activity::finish)
        pickingDriver.value -> VoiceSelectionScreen(activity, onStartNavigation = { demoVoice.value = it }, onBack = { pickingDriver.value = false })
        else -> Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFF04060C))
                .verticalScroll(rememberScrollState())
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                Button(onClick = activity::finish) { Text("Back") }
                // The preview stops before the selection screen takes over, so it does not play on
                // underneath.
                Button(onClick = {
                    stopCurrentPreview(previewPlaybackJob, currentPlayer)
                    pickingDriver.value = true
                }) { Text("Pick Your Driver") }
            }
            Text("Voice Store", color = Color.White, style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.ExtraBold)
            for (character in characters) {
                Card(modifier = Modifier.fillMaxWidth()) {
                    Row(
                        modifier = Modifier.padding(10.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(character.imageRes),
                            contentDescription = character.name,
                            modifier = Modifier.size(64.dp).clip(CircleShape),
                            contentScale = ContentScale.Crop
                        )
                        Column(modifier = Modifier.weight(1f)) {
                            Text(character.name, fontWeight = FontWeight.ExtraBold)
                            // The lock only adds this message; the preview button below works for
                            // every character.
                            if (!character.isFreeNavigation && !hasPremiumUnlock(prefs)) {
                                Text(LOCKED_CHARACTER_MESSAGE, style = MaterialTheme.typography.bodySmall)
                            }
                            Button(onClick = {
                                playBeepModeLine(activity, scope, character, previewPlaybackJob, currentPlayer)
                            }) { Text("Beep Preview") }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Plays [character]'s Beep-mode preview, stopping the one playing: at once when it was made before,
 * otherwise once the voice service has voiced it.
 */
private fun playBeepModeLine(
    context: Context,
    scope: CoroutineScope,
    character: VoiceCharacter,
    previewPlaybackJob: MutableState<Job?>,
    currentPlayer: MutableState<MediaPlayer?>
) {
    // Stopped before anything else, so quick taps never overlap two previews.
    stopCurrentPreview(previewPlaybackJob, currentPlayer)
    val tapMs = System.currentTimeMillis()
    // Shared by both prepare callbacks, so each log line appears once per tap.
    val prepareLogged = Ref.BooleanRef()
    val playLogged = Ref.BooleanRef()
    // A kept entry whose WAV was cleared from the cache is made again.
    val cached = previewAssets[previewKey(character)]?.takeIf { it.playableAudioFile.exists() }
    if (cached != null) {
        // A kept preview plays at once on this thread, with no job to cancel.
        startPreviewPlayer(
            cached.playableAudioFile,
            PlayBeepModeLinePrepareStart1(prepareLogged, character),
            PlayBeepModeLinePrepareEnd2(prepareLogged, character),
            PlayBeepModeLineSetPlayer3(currentPlayer),
            PlayBeepModeLineClearPlayer4(currentPlayer),
            PlayBeepModeLinePlaybackStarted5(playLogged, tapMs, character)
        )
        return
    }
    // Kept so the next tap, or leaving the screen, cancels it before it reaches the player.
    previewPlaybackJob.value = scope.launch {
        val asset = withContext(Dispatchers.IO) { resolvePreviewAsset(context, character) }
        // Null covers a failure of any part of the line.
        if (asset == null) {
            Toast.makeText(context, "${character.name}'s preview isn't available right now.", Toast.LENGTH_LONG).show()
            return@launch
        }
        Log.i(TAG, "preview of ${character.name}: ${asset.durationMs} ms, beeps at ${asset.beepTimestamps} ms, ${asset.detectedLeadingSilenceMs} ms of leading silence cut")
        startPreviewPlayer(
            asset.playableAudioFile,
            PlayBeepModeLinePrepareStart6(prepareLogged, character),
            PlayBeepModeLinePrepareEnd7(prepareLogged, character),
            PlayBeepModeLineSetPlayer8(currentPlayer),
            PlayBeepModeLineClearPlayer9(currentPlayer),
            PlayBeepModeLinePlaybackStarted10(playLogged, tapMs, character)
        )
    }
}

/**
 * Plays [file] as the current preview. The player becomes current only after prepare succeeds; on
 * completion it is cleared and released, and on failure it is released.
 */
private fun startPreviewPlayer(
    file: File,
    prepareStart: (MediaPlayer) -> Unit,
    prepareEnd: (MediaPlayer) -> Unit,
    setPlayer: (MediaPlayer) -> Unit,
    clearPlayer: (MediaPlayer) -> Unit,
    playbackStarted: () -> Unit
) {
    val player = MediaPlayer()
    try {
        player.setDataSource(file.absolutePath)
        prepareStart(player)
        player.prepare()
        prepareEnd(player)
        setPlayer(player)
        player.setOnCompletionListener { clearPlayer(it); it.release() }
        player.start()
        playbackStarted()
    } catch (e: Exception) {
        Log.e(TAG, "preview playback failed: $e")
        clearPlayer(player)
        player.release()
    }
}

/**
 * Logs until the tap's first prepare has ended.
 */
internal fun logPrepareStart(prepareLogged: Ref.BooleanRef, character: VoiceCharacter) {
    if (!prepareLogged.element) Log.i(TAG, "preview prepare start character=${character.name}")
}

/** Logs the end of the tap's first prepare only. */
internal fun logPrepareEnd(prepareLogged: Ref.BooleanRef, character: VoiceCharacter) {
    if (!prepareLogged.element) Log.i(TAG, "preview prepare end character=${character.name}")
    prepareLogged.element = true
}

/**
 * Once per tap: the time from tap to sound, which for a new preview includes the voice service's
 * answer.
 */
internal fun logPlaybackStarted(playLogged: Ref.BooleanRef, tapMs: Long, character: VoiceCharacter) {
    if (playLogged.element) return
    playLogged.element = true
    Log.i(TAG, "preview playing character=${character.name} ${System.currentTimeMillis() - tapMs} ms after the tap")
}

internal fun getCurrentPlayer(currentPlayer: MutableState<MediaPlayer?>): MediaPlayer? = currentPlayer.value

internal fun setCurrentPlayer(currentPlayer: MutableState<MediaPlayer?>, player: MediaPlayer?) {
    currentPlayer.value = player
}

/** Stops the preview: the job still making it and the player playing it. */
internal fun stopCurrentPreview(previewPlaybackJob: MutableState<Job?>, currentPlayer: MutableState<MediaPlayer?>) {
    // Cancelling the job first keeps it from starting a player after this one is released.
    previewPlaybackJob.value?.cancel()
    previewPlaybackJob.value = null
    // stop() can throw in some player states; release() still runs.
    getCurrentPlayer(currentPlayer)?.let { runCatching { it.stop() }; it.release() }
    setCurrentPlayer(currentPlayer, null)
}

/** The line as the preview says it, the rude words as "beep", with the voice: what a preview is kept by. */
private fun previewKey(character: VoiceCharacter): String =
    character.voiceId + "|" + character.rawPreviewLine.replace(RUDE_WORDS, ResolvePreviewAssetSpokenLine)

/**
 * Makes [character]'s Beep preview (blocking): the speech around the rude words of its raw line from
 * the voice service, each part without its leading silence, a beep for each rude word, written to
 * the cache as a WAV and kept for later taps. The source is the voice's audio the line opens with;
 * null when the voice service fails.
 */
internal fun resolvePreviewAsset(context: Context, character: VoiceCharacter): DemoPreviewAsset? {
    val key = previewKey(character)
    // Only synthesize is used; its cache is the app's cache dir, shared with every other client.
    val client = ElevenLabsTtsClient(context)
    val settings = VoiceCatalog.findByVoiceId(character.voiceId).emotion
    // In "beep" mode every part that is not speech is taken as a beep. Speech is trimmed, and the
    // trimmed text is what gets voiced and cached.
    val parts = navigationSpeechParts(character.rawPreviewLine, "beep").map { part ->
        if (part is NavigationSpeechPart.Speech) DemoSpeechPart.Speech(part.text.trim()) else DemoSpeechPart.Beep((part as NavigationSpeechPart.Beep).durationMs)
    }
    // Keyed by text, so a repeated speech part is voiced once. associate is inline, so the return
    // null leaves the whole function when any part fails.
    val speech = parts.filterIsInstance<DemoSpeechPart.Speech>().associate { part ->
        val file = client.synthesize(part.text, character.voiceId, settings, outputFormat = "pcm_$PREVIEW_SAMPLE_RATE") ?: return null
        part.text to (file to decodePreviewAudio(file.readBytes()))
    }
    // A line with no speech part gives no preview; the first speech part's file stands as the
    // source.
    val (source, decoded) = speech.values.firstOrNull() ?: return null
    // getValue cannot miss: every speech part's text was voiced above.
    val (audio, beeps) = joinPreviewParts(parts) { speech.getValue(it).second }
    // The same key always writes to the same file, replacing it.
    val playable = File(context.cacheDir, "beep_preview_${key.hashCode().toUInt()}.wav")
    writeWave(playable, audio)
    // Two bytes a frame: 44,100 bytes at 22,050 Hz is 1,000 ms.
    val durationMs = audio.pcmBytes.size / 2 * 1000L / audio.sampleRate
    // The caller gets cached = false; the kept copy is marked true.
    return DemoPreviewAsset(source, playable, beeps, decoded.leadingSilence.durationMs, durationMs, cached = false)
        .also { previewAssets[key] = it.copy(cached = true) }
}

/** The voice service's PCM answer (16-bit little-endian mono) with its leading silence found. */
internal fun decodePreviewAudio(pcm: ByteArray): DecodedAudioData =
    DecodedAudioData(PREVIEW_SAMPLE_RATE, 1, pcm, detectLeadingSilence(pcm, PREVIEW_SAMPLE_RATE))

/** The first frame louder than the threshold, or the end when none is. */
internal fun detectLeadingSilence(pcm: ByteArray, sampleRate: Int): LeadingSilenceResult {
    // An odd trailing byte makes no frame and is ignored.
    val frames = pcm.size / 2
    // Little-endian, with the low byte unsigned and the high byte signed. Bytes 0x18, 0xFC give
    // -1000; abs makes that 1000, which is over the threshold.
    val first = (0 until frames).firstOrNull { abs((pcm[2 * it].toInt() and 0xFF) or (pcm[2 * it + 1].toInt() shl 8)) > SILENCE_THRESHOLD } ?: frames
    // Frame 11,025 at 22,050 Hz is 500 ms.
    return LeadingSilenceResult(first, first * 1000L / sampleRate)
}

/**
 * The parts one after another: each speech part's audio from its first sound on, a 1 kHz tone for
 * each beep; and each beep's start and end in milliseconds.
 */
internal fun joinPreviewParts(parts: List<DemoSpeechPart>, speech: (String) -> DecodedAudioData): Pair<WaveAudioData, List<Pair<Int, Int>>> {
    val out = ByteArrayOutputStream()
    val beeps = mutableListOf<Pair<Int, Int>>()
    // Rounded to whole ms: 22,050 bytes is 11,025 frames, or 500 ms.
    fun nowMs() = (out.size() / 2 * 1000.0 / PREVIEW_SAMPLE_RATE).roundToInt()
    for (part in parts) {
        when (part) {
            is DemoSpeechPart.Speech -> speech(part.text).let { audio ->
                val from = audio.leadingSilence.frameIndex * 2
                out.write(audio.pcmBytes, from, audio.pcmBytes.size - from)
            }
            is DemoSpeechPart.Beep -> {
                val startMs = nowMs()
                // 300 ms gives 6,615 samples, with the count truncated. i restarts at 0, so every
                // tone starts at zero phase.
                repeat(part.durationMs * PREVIEW_SAMPLE_RATE / 1000) { i ->
                    val sample = (8000 * sin(2 * PI * 1000 * i / PREVIEW_SAMPLE_RATE)).toInt()
                    // write(Int) keeps the low 8 bits, so the low byte goes first, then the high
                    // byte: little-endian, as the speech is.
                    out.write(sample)
                    out.write(sample shr 8)
                }
                // Measured after the tone, so the start and end bracket exactly its samples.
                beeps += startMs to nowMs()
            }
        }
    }
    return WaveAudioData(PREVIEW_SAMPLE_RATE, 1, out.toByteArray()) to beeps
}

/** [audio] as a 16-bit PCM WAV file. */
private fun writeWave(file: File, audio: WaveAudioData) {
    // The 44-byte header of a plain PCM WAV, with all fields little-endian.
    val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
    // 22,050 Hz mono 16-bit is 44,100 bytes a second.
    val byteRate = audio.sampleRate * audio.channelCount * 2
    // The RIFF size counts everything after its own 8 bytes: 36 more header bytes plus the data.
    header.put("RIFF".toByteArray()).putInt(36 + audio.pcmBytes.size).put("WAVEfmt ".toByteArray())
        .putInt(16).putShort(1).putShort(audio.channelCount.toShort()).putInt(audio.sampleRate).putInt(byteRate)
        .putShort((audio.channelCount * 2).toShort()).putShort(16)
        .put("data".toByteArray()).putInt(audio.pcmBytes.size)
    file.outputStream().use { it.write(header.array()); it.write(audio.pcmBytes) }
}
