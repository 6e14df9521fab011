/*
 * Builds the map's settings UI in Compose: a cog button, a bottom sheet of settings controls, and
 * a night style for the map. The caller holds every state. The cog's onOpen sets the show flag,
 * and the sheet draws only while that flag is true. Simple controls write their state and prefs
 * inline. The character, pg-mode and chill controls also run the free-tier rules, and richer
 * actions are built from helper classes that receive the playback and reroute states they act on.
 * The speech lab section reuses those same live playback states, through applySpeechTestSettings
 * and speak, to play test lines.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaPlayer
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorranor.gps.data.model.VoiceCatalog
import com.dorranor.gps.voice.DriverGenderSettings
import com.dorranor.gps.voice.NavigationAudioFocusController
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.compose.MapProperties
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import okhttp3.OkHttpClient

/** The map's look in night mode: dark land, dim streets. */
internal val NightMapStyle = MapStyleOptions(
    """[{"elementType":"geometry","stylers":[{"color":"#1d2c4d"}]},""" +
        """{"featureType":"road","elementType":"geometry","stylers":[{"color":"#304a7d"}]}]"""
)

/** The map's properties: in night mode it is drawn in [NightMapStyle]. */
internal fun mapPropertiesFor(nightMode: Boolean) = MapProperties(mapStyleOptions = if (nightMode) NightMapStyle else null)

/**
 * Background of both the cog and the sheet.
 */
private val SheetPanel = Color(0xFF101820)
/**
 * Colour of selected choices and of the text buttons.
 */
private val SheetAccent = Color(0xFF4DD0E1)

/** The cog that opens the settings sheet, at the map's right edge. */
@Composable
internal fun BoxScope.SettingsCog(onOpen: () -> Unit) {
    // Aligned to the center of the parent box's right edge; the background is drawn before
    // IconButton's own content.
    IconButton(
        onClick = onOpen,
        modifier = Modifier.align(Alignment.CenterEnd).padding(end = 12.dp).background(SheetPanel, CircleShape)
    ) { Icon(Icons.Filled.Settings, contentDescription = "Settings", tint = Color.White) }
}

/**
 * The settings sheet, while [showSettingsSheet] is set: the character and the pg mode (the free
 * tier's rules decide), chill mode, driver gender, sound, long-distance mode, idle chat, trucker lingo,
 * night mode and the voice store. Each control sets its state and saves it under the key its
 * initializer reads. Five taps on the title show the speech lab's button, in admin builds only.
 */
@Composable
internal fun BoxScope.MapSettingsSheet(
    prefs: SharedPreferences,
    appContext: Context,
    scope: CoroutineScope,
    httpClient: OkHttpClient,
    navigationAudioFocus: NavigationAudioFocusController,
    showSettingsSheet: MutableState<Boolean>,
    settingsTitleTapCount: MutableState<Int>,
    showSpeechTestLabButton: MutableState<Boolean>,
    showSpeechTestLab: MutableState<Boolean>,
    selectedDriverName: MutableState<String>,
    driverGender: MutableState<String>,
    soundMode: MutableState<String>,
    pgMode: MutableState<String>,
    chillMode: MutableState<Boolean>,
    longDistanceMode: MutableState<Boolean>,
    idleChatMode: MutableState<Boolean>,
    truckerLingoMode: MutableState<Boolean>,
    nightMode: MutableState<Boolean>,
    preRouteIdleTimerStartTime: MutableState<Long>,
    preRouteIdleHasSpoken: MutableState<Boolean>,
    pendingRerouteFirstInstruction: MutableState<Boolean>,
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
    isRerouting: MutableState<Boolean>,
    searchingForValidReroute: MutableState<Boolean>,
    hasRouteStartedMoving: MutableState<Boolean>,
    rerouteAnnouncementCompleted: MutableState<Boolean>,
    rerouteRouteReplacedAtMillis: MutableState<Long>,
    travelMode: MutableState<TravelMode>,
    speechTestMode: MutableState<String>,
    speechTestCharacter: MutableState<String>,
    speechTestGender: MutableState<String>,
    speechTestPlaybackSessionId: MutableState<Long>,
    speechTestPlayAllJob: MutableState<Job?>,
    speechTestPlayAllRunning: MutableState<Boolean>,
    speechTestAllIndex: MutableState<Int>,
    speechTestPlayAllStatus: MutableState<String>
) {
    // Returns before BackHandler is registered, so the back gesture is intercepted only while the
    // sheet is open.
    if (!showSettingsSheet.value) return
    // One dismiss value serves both the back gesture and the Close button.
    val dismiss = MapSettingsSheetDismiss(showSettingsSheet)
    BackHandler(onBack = dismiss)
    // Builds a switch callback that sets the state and then saves it under the key. It is used
    // only for switches that need no other side effect.
    fun MutableState<Boolean>.savedAs(key: String): (Boolean) -> Unit = { value = it; prefs.saveSettingBoolean(key, it) }
    // Run after every change to the character, pg mode or chill mode, since the free-tier rules
    // depend on all three.
    fun enforceFreeTier() = enforceFreeVersionNavigationRules(prefs, appContext, selectedDriverName, chillMode, pgMode)
    // The height is capped at 600dp and the column scrolls, so the long list stays reachable. The
    // background comes before the padding, so the panel colour reaches the edges.
    Column(
        Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()
            .heightIn(max = 600.dp)
            .background(SheetPanel, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
            .testTag("settingsSheet"),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // The tap counter lives in the caller's state, so it survives recomposition.
        Text(
            "Settings", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 20.sp,
            modifier = Modifier.clickable(onClick = SettingsTitleTap(settingsTitleTapCount, showSpeechTestLabButton))
        )
        SheetLabel("Character")
        // The new name is set first, then the free-tier rules run, and then onCharacterChanged
        // receives the states as they stand after those rules.
        Choices(VoiceCatalog.all().map { it.name }, selectedDriverName.value) { name ->
            selectedDriverName.value = name
            enforceFreeTier()
            onCharacterChanged(selectedDriverName, preRouteIdleTimerStartTime, preRouteIdleHasSpoken, chillMode, pgMode)
        }
        SheetLabel("Driver")
        // Written through DriverGenderSettings.write, the counterpart of the read used by
        // readDriverGender.
        Choices(listOf(DriverGenderSettings.MALE, DriverGenderSettings.FEMALE), driverGender.value) {
            driverGender.value = it
            DriverGenderSettings.write(prefs, it)
        }
        SheetLabel("Voice")
        // "raw" is not assigned in this lambda. A RawModeAction is built with the playback and
        // reroute states and invoked at once. Any other choice is set directly and then checked
        // against the free tier.
        Choices(listOf("clean", "beep", "raw"), pgMode.value) {
            if (it == "raw") {
                RawModeAction(
                    prefs, appContext, selectedDriverName, chillMode, pgMode, scope, soundMode,
                    pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority,
                    speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech,
                    pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText,
                    lastCriticalSpeechTime, truckerLingoMode, driverGender, isRerouting, searchingForValidReroute,
                    hasRouteStartedMoving, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis,
                    travelMode
                )()
            } else {
                pgMode.value = it
                enforceFreeTier()
            }
        }
        // The switch only sets the state; the free-tier rules are applied right after.
        SettingSwitch("Chill mode", chillMode.value) {
            chillMode.value = it
            enforceFreeTier()
        }
        // Sound is stored as the string "on" or "off", not as a boolean, matching the "on" default
        // in refreshSavedSettings.
        SettingSwitch("Sound", soundMode.value == "on") {
            soundMode.value = if (it) "on" else "off"
            prefs.saveSettingString("sound_mode", soundMode.value)
        }
        // These keys are the ones refreshSavedSettings reads back.
        SettingSwitch("Long-distance mode", longDistanceMode.value, longDistanceMode.savedAs(PREF_KEY_LONG_DISTANCE_MODE))
        SettingSwitch("Idle chat", idleChatMode.value, idleChatMode.savedAs("idle_chat_mode"))
        // The switch's new value is not used; ToggleTruckerLingo is built with the state and the
        // prefs, then invoked.
        SettingSwitch("Trucker lingo", truckerLingoMode.value) { ToggleTruckerLingo(appContext, truckerLingoMode, prefs)() }
        SettingSwitch("Night mode", nightMode.value, nightMode.savedAs(PREF_KEY_NIGHT_MODE))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The action is built with the voice playback states and the audio focus controller,
            // so it can act on the voice that is currently playing.
            TextButton(
                onClick = StopVoiceAndOpenVoiceStore(
                    prefs, appContext, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId,
                    speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority,
                    lastVoiceText, lastVoiceTime
                )
            ) { Text("Voice store", color = SheetAccent) }
            // The state flag that decides whether this button is shown is passed to
            // SettingsTitleTap above.
            if (showSpeechTestLabButton.value) TextButton(onClick = { showSpeechTestLab.value = true }) { Text("Speech lab", color = SheetAccent) }
            TextButton(onClick = dismiss) { Text("Close", color = SheetAccent) }
        }
        // The speech lab: the button above shows it, and only an admin build shows that button.
        if (showSpeechTestLab.value) {
            // The play-all status text is appended to the label, so progress shows without a
            // separate widget.
            SheetLabel("Speech lab  " + speechTestPlayAllStatus.value)
            // These three rows change only the speechTest states; the live character, gender and
            // pg mode stay as they are until a test action is run.
            Choices(VoiceCatalog.all().map { it.name }, speechTestCharacter.value) { speechTestCharacter.value = it }
            Choices(listOf(DriverGenderSettings.MALE, DriverGenderSettings.FEMALE), speechTestGender.value) { speechTestGender.value = it }
            // The labels are capitalised, unlike the pg mode values, so they are mapped just
            // below.
            Choices(listOf("Chill", "Beep", "Raw"), speechTestMode.value) { speechTestMode.value = it }
            // For example, "Chill" gives "clean", "Beep" gives "beep" and "Raw" gives "raw".
            val testPgMode = if (speechTestMode.value == "Chill") "clean" else speechTestMode.value.lowercase(Locale.US)
            // Eight labelled actions, each built again at every recomposition and used directly as
            // onClick. Most of them receive both the speechTest states and the live playback
            // states.
            val actions = listOf(
                "Play all" to SpeechTestPlayAllAction(
                    scope, speechTestMode, speechTestGender, speechTestPlaybackSessionId, speechTestPlayAllJob,
                    speechTestPlayAllRunning, speechTestAllIndex, speechTestPlayAllStatus, navigationAudioFocus,
                    currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer,
                    isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime,
                    speechTestCharacter, prefs, selectedDriverName, driverGender, chillMode, pgMode, soundMode,
                    pendingRerouteFirstInstruction, rerouteFirstInstructionText, lastCriticalSpeechTime,
                    truckerLingoMode, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext,
                    httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode
                ),
                "Stop audio" to SpeechTestStopAction(
                    speechTestPlaybackSessionId, speechTestPlayAllJob, speechTestPlayAllRunning, speechTestAllIndex,
                    speechTestPlayAllStatus, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId,
                    speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority,
                    lastVoiceText, lastVoiceTime
                ),
                "Laugh" to SpeechTestSpeakPhraseAction(
                    speechTestMode, speechTestGender, speechTestCharacter, prefs, selectedDriverName, driverGender,
                    chillMode, pgMode, soundMode, pendingRerouteFirstInstruction, lastVoiceText, lastVoiceTime,
                    speechTestPlaybackSessionId, speechTestPlayAllJob, speechTestPlayAllRunning, speechTestAllIndex,
                    speechTestPlayAllStatus, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId,
                    speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority,
                    scope, rerouteFirstInstructionText, lastCriticalSpeechTime, truckerLingoMode, isRerouting,
                    searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient,
                    rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode
                ),
                "Pre-route idle" to PreRouteIdleTestAction(
                    testPgMode, speechTestCharacter, speechTestGender, prefs, selectedDriverName, driverGender,
                    speechTestMode, chillMode, pgMode, soundMode, pendingRerouteFirstInstruction, lastVoiceText,
                    lastVoiceTime, speechTestPlaybackSessionId, speechTestPlayAllJob, speechTestPlayAllRunning,
                    speechTestAllIndex, speechTestPlayAllStatus, navigationAudioFocus, currentSpeechPriority,
                    speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech,
                    pendingSpeechPriority, scope, rerouteFirstInstructionText, lastCriticalSpeechTime,
                    truckerLingoMode, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext,
                    httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode
                ),
                "Traffic chatter" to TrafficChatterTestAction(
                    testPgMode, speechTestCharacter, speechTestGender, speechTestMode, prefs, selectedDriverName,
                    driverGender, chillMode, pgMode, soundMode, pendingRerouteFirstInstruction, lastVoiceText,
                    lastVoiceTime, speechTestPlaybackSessionId, speechTestPlayAllJob, speechTestPlayAllRunning,
                    speechTestAllIndex, speechTestPlayAllStatus, navigationAudioFocus, currentSpeechPriority,
                    speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech,
                    pendingSpeechPriority, scope, rerouteFirstInstructionText, lastCriticalSpeechTime,
                    truckerLingoMode, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext,
                    httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode
                ),
                "Traffic backup" to SpeechLabTrafficBackupAction(
                    testPgMode, speechTestCharacter, speechTestGender, speechTestMode, prefs, selectedDriverName,
                    driverGender, chillMode, pgMode, soundMode, pendingRerouteFirstInstruction, lastVoiceText,
                    lastVoiceTime, speechTestPlaybackSessionId, speechTestPlayAllJob, speechTestPlayAllRunning,
                    speechTestAllIndex, speechTestPlayAllStatus, navigationAudioFocus, currentSpeechPriority,
                    speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech,
                    pendingSpeechPriority, scope, rerouteFirstInstructionText, lastCriticalSpeechTime,
                    truckerLingoMode, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext,
                    httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode
                ),
                "Walking" to MapNavigationScreenSpeechTestWalkingAction(
                    testPgMode, speechTestCharacter, speechTestGender, selectedDriverName, chillMode, pgMode,
                    driverGender, travelMode, prefs, speechTestMode, soundMode, pendingRerouteFirstInstruction,
                    lastVoiceText, lastVoiceTime, speechTestPlaybackSessionId, speechTestPlayAllJob,
                    speechTestPlayAllRunning, speechTestAllIndex, speechTestPlayAllStatus, navigationAudioFocus,
                    currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer,
                    isVoicePlaying, pendingSpeech, pendingSpeechPriority, scope, rerouteFirstInstructionText,
                    lastCriticalSpeechTime, truckerLingoMode, isRerouting, searchingForValidReroute,
                    hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted,
                    rerouteRouteReplacedAtMillis
                ),
                "Long distance" to MapNavigationScreenSpeechTestLongDistanceAction(
                    testPgMode, speechTestCharacter, speechTestGender, prefs, selectedDriverName, driverGender,
                    speechTestMode, chillMode, pgMode, soundMode, pendingRerouteFirstInstruction, lastVoiceText,
                    lastVoiceTime, speechTestPlaybackSessionId, speechTestPlayAllJob, speechTestPlayAllRunning,
                    speechTestAllIndex, speechTestPlayAllStatus, navigationAudioFocus, currentSpeechPriority,
                    speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech,
                    pendingSpeechPriority, scope, rerouteFirstInstructionText, lastCriticalSpeechTime,
                    truckerLingoMode, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext,
                    httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode
                )
            )
            // Each chatter builder gets the test mode, character and gender. Calling line() at tap
            // time yields the text to speak. With the actions and "Close lab", the 17 buttons are
            // laid out three per row: five full rows and a last row of two.
            val chatter = listOf(
                "Idle 1" to ChatterButtonIdle1(testPgMode, speechTestCharacter, speechTestGender),
                "Idle 2" to ChatterButtonIdle2(testPgMode, speechTestCharacter, speechTestGender),
                "Idle 3" to ChatterButtonIdle3(testPgMode, speechTestCharacter, speechTestGender),
                "Idle 4" to ChatterButtonIdle4(testPgMode, speechTestCharacter, speechTestGender),
                "Sitting 5" to ChatterButtonSittingIdle5(testPgMode, speechTestCharacter, speechTestGender),
                "Sitting 6" to ChatterButtonSittingIdle6(testPgMode, speechTestCharacter, speechTestGender),
                "Idle 7" to ChatterButtonIdle7(testPgMode, speechTestCharacter, speechTestGender),
                "Idle 8" to ChatterButtonIdle8(testPgMode, speechTestCharacter, speechTestGender)
            ).map { (label, line) ->
                label to {
                    // Runs before speak, which reads the live character, gender, pg and chill
                    // states that this call is also given.
                    applySpeechTestSettings(
                        prefs, speechTestCharacter, selectedDriverName, speechTestGender, driverGender,
                        speechTestMode, chillMode, pgMode, soundMode, pendingRerouteFirstInstruction, lastVoiceText,
                        lastVoiceTime
                    )
                    // Spoken at IDLE priority, through the same speech path and playback states as
                    // navigation speech.
                    speak(
                        prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus,
                        currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer,
                        isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime,
                        rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName,
                        truckerLingoMode, driverGender, isRerouting, searchingForValidReroute, hasRouteStartedMoving,
                        appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis,
                        travelMode, line(), NavigationAudioPriority.IDLE
                    )
                }
            }
            (actions + chatter + ("Close lab" to { showSpeechTestLab.value = false })).chunked(3).forEach { row ->
                Row { row.forEach { (label, action) -> TextButton(onClick = action) { Text(label, color = SheetAccent, fontSize = 12.sp) } } }
            }
        }
    }
}

/**
 * MapPaletteMuted keeps the section labels dimmer than the white controls.
 */
@Composable
private fun SheetLabel(text: String) = Text(text, color = MapPaletteMuted, fontSize = 13.sp)

/** Choices in rows of four, [selected] marked; a tap gives its label to [onChoose]. */
@Composable
private fun Choices(labels: List<String>, selected: String, onChoose: (String) -> Unit) {
    // At most four per row; for example, six labels give a row of four and a row of two.
    labels.chunked(4).forEach { row ->
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Labels are compared without case, so a stored "Beep" still marks "beep". The first
            // letter is capitalised only for display, and onChoose receives the label unchanged.
            row.forEach { label ->
                val on = label.equals(selected, ignoreCase = true)
                // selectable also exposes the selected state to accessibility services.
                Text(
                    label.replaceFirstChar { it.uppercase() },
                    color = if (on) Color.Black else Color.White,
                    fontSize = 13.sp,
                    modifier = Modifier
                        .background(if (on) SheetAccent else Color(0x33FFFFFF), RoundedCornerShape(12.dp))
                        .selectable(on) { onChoose(label) }
                        .padding(horizontal = 10.dp, vertical = 5.dp)
                )
            }
        }
    }
}

@Composable
private fun SettingSwitch(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The whole row is the toggle target, and toggleable passes !checked to onChange.
    Row(
        Modifier.fillMaxWidth().toggleable(checked, onValueChange = onChange),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight pushes the switch to the end of the row.
        Text(label, color = Color.White, modifier = Modifier.weight(1f))
        // A null onCheckedChange leaves all input to the row, so a tap is handled once.
        Switch(checked = checked, onCheckedChange = null)
    }
}
