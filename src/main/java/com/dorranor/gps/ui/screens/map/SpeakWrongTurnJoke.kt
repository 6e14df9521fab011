/*
 * Waits, then speaks one wrong-turn joke, but only if no other speech is playing or queued. In
 * walking mode it picks from walking personality lines through a cycle selector. In other modes,
 * or when that list comes back empty, it draws a line from the navigation phrase pool. The chosen
 * text goes to speak at idle priority, together with all the shared playback, voice and routing
 * state passed in.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.util.Log
import androidx.compose.runtime.MutableState
import com.dorranor.gps.voice.NavigationAudioFocusController
import com.dorranor.gps.voice.TtsCycleSelector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import okhttp3.OkHttpClient

/**
 * Most parameters are Compose state owned by the caller and passed straight through to speak. Only
 * the joke strings, the travel mode and the two busy checks are read here.
 */
internal suspend fun speakWrongTurnJoke(
  jokeCharacter: String,
  jokeMode: String,
  jokeGender: String,
  isVoicePlayingState: MutableState<Boolean>,
  pendingSpeechState: MutableState<String?>,
  travelModeState: MutableState<TravelMode>,
  prefs: SharedPreferences,
  scope: CoroutineScope,
  soundModeState: MutableState<String>,
  pendingRerouteFirstInstructionState: MutableState<Boolean>,
  navigationAudioFocus: NavigationAudioFocusController,
  currentSpeechPriorityState: MutableState<NavigationAudioPriority>,
  speechPlaybackSessionIdState: MutableState<Long>,
  speechPlaybackJobState: MutableState<Job?>,
  currentMediaPlayerState: MutableState<MediaPlayer?>,
  pendingSpeechPriorityState: MutableState<NavigationAudioPriority?>,
  lastVoiceTextState: MutableState<String>,
  lastVoiceTimeState: MutableState<Long>,
  rerouteFirstInstructionTextState: MutableState<String>,
  lastCriticalSpeechTimeState: MutableState<Long>,
  chillModeState: MutableState<Boolean>,
  pgModeState: MutableState<String>,
  selectedDriverNameState: MutableState<String>,
  truckerLingoModeState: MutableState<Boolean>,
  driverGenderState: MutableState<String>,
  isReroutingState: MutableState<Boolean>,
  searchingForValidRerouteState: MutableState<Boolean>,
  hasRouteStartedMovingState: MutableState<Boolean>,
  appContext: Context,
  httpClient: OkHttpClient,
  rerouteAnnouncementCompletedState: MutableState<Boolean>,
  rerouteRouteReplacedAtMillisState: MutableState<Long>
) {
  // The busy check comes after the pause, so speech that starts or gets queued during the wait
  // cancels the joke.
  delay(2500)
  if (isVoicePlayingState.value ||
      pendingSpeechState.value != null
  ) {
    Log.i("WRONG_TURN_JOKE", "skipped reason=audio_busy_after_delay")
    return
  }
  // Only walking mode asks for walking lines. Any other mode yields an empty list, which sends
  // selection to the phrase pool below.
  val walkingLines = if (travelModeState.value == TravelMode.WALK) {
    WalkingPersonalityLines.lines(
      jokeCharacter,
      "wrong_turn",
      raw = jokeMode == "raw" || jokeMode == "beep"
    )
  } else {
    emptyList()
  }
  // An empty result, for example a character with no walking wrong-turn lines, falls back to the
  // general pool rather than speaking nothing.
  val joke = if (walkingLines.isNotEmpty()) {
    TtsCycleSelector.select(
      character = "$jokeCharacter:$jokeGender",
      category = "walking_wrong_turn",
      mode = jokeMode,
      lines = walkingLines
    )
  } else {
    NavigationPhrasePool.getWrongTurnJokeLine(
      characterName = jokeCharacter,
      pgMode = jokeMode,
      gender = jokeGender
    )
  }
  Log.i(
    "WRONG_TURN_JOKE",
    "firing character=$jokeCharacter mode=$jokeMode joke=\"$joke\""
  )
  // The joke is handed over at IDLE priority. The caller's state objects are passed in the
  // positional order speak expects.
  speak(
    prefs, scope, soundModeState, pendingRerouteFirstInstructionState,
    navigationAudioFocus, currentSpeechPriorityState,
    speechPlaybackSessionIdState, speechPlaybackJobState,
    currentMediaPlayerState, isVoicePlayingState, pendingSpeechState,
    pendingSpeechPriorityState, lastVoiceTextState, lastVoiceTimeState,
    rerouteFirstInstructionTextState, lastCriticalSpeechTimeState,
    chillModeState, pgModeState, selectedDriverNameState, truckerLingoModeState,
    driverGenderState, isReroutingState, searchingForValidRerouteState,
    hasRouteStartedMovingState, appContext, httpClient,
    rerouteAnnouncementCompletedState, rerouteRouteReplacedAtMillisState,
    travelModeState,
    joke,
    NavigationAudioPriority.IDLE
  )
}
