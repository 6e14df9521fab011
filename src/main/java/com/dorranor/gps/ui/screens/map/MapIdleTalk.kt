/*
 * Decides, each time it is called, whether the character says an idle personality line, in two
 * cases: before a route is under way, and while the user sits still. Each function runs a chain of
 * early returns over the screen's shared states. It then draws a line unlike the last one through
 * freshLine, stamps its timers, logs the line and hands it to speak at IDLE priority. The two
 * cases reset each other: a pre-route line restarts the sitting wait and anchor, and a sitting
 * line restarts the pre-route timer. Neither loops or waits, so each acts only when called
 * repeatedly.
 */
package com.dorranor.gps.ui.screens.map

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.util.Log
import androidx.compose.runtime.MutableState
import com.dorranor.gps.data.model.RouteStep
import com.dorranor.gps.voice.NavigationAudioFocusController
import com.google.android.gms.maps.model.LatLng
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import okhttp3.OkHttpClient

/** Moving farther than this from where the driver sat restarts the sitting wait. */
private const val SITTING_MOVE_TOLERANCE_METERS = 25f

/** Draws a line of [context] that differs from [last] when the pool allows it. */
internal fun freshLine(last: String?, draw: () -> String): String {
    // draw runs once, or twice when its first result equals last. The second result is returned
    // without another check, so the answer differs from last unless both draws match it.
    val first = draw()
    // Example: with last = "A", draws of "A" then "B" give "B", while a first draw of "C" gives
    // "C" with no second call.
    return if (first == last) draw() else first
}

/**
 * The pre-route idle line: once the screen has waited the pre-route idle time before any route
 * is under way, the character says one idle line, unless idle chat is off, the settings sheet or
 * the speech lab is open, suggestions are showing or the voice is busy.
 */
internal fun maybePreRouteIdleTalk(
    prefs: SharedPreferences,
    chillMode: MutableState<Boolean>,
    pgMode: MutableState<String>,
    preRouteIdleTimerStartTime: MutableState<Long>,
    preRouteIdleHasSpoken: MutableState<Boolean>,
    soundMode: MutableState<String>,
    isNavigating: MutableState<Boolean>,
    hasRouteStartedMoving: MutableState<Boolean>,
    routeSteps: MutableState<List<RouteStep>>,
    idleChatMode: MutableState<Boolean>,
    showSpeechTestLab: MutableState<Boolean>,
    showSettingsSheet: MutableState<Boolean>,
    suggestions: MutableState<List<AddressSuggestion>>,
    isVoicePlaying: MutableState<Boolean>,
    pendingSpeech: MutableState<String?>,
    selectedDriverName: MutableState<String>,
    driverGender: MutableState<String>,
    lastIdleChatterLine: MutableState<String?>,
    sittingIdleSinceTime: MutableState<Long>,
    currentLocation: MutableState<LatLng?>,
    lastSittingIdleLat: MutableState<Double?>,
    lastSittingIdleLng: MutableState<Double?>,
    scope: CoroutineScope,
    pendingRerouteFirstInstruction: MutableState<Boolean>,
    navigationAudioFocus: NavigationAudioFocusController,
    currentSpeechPriority: MutableState<NavigationAudioPriority>,
    speechPlaybackSessionId: MutableState<Long>,
    speechPlaybackJob: MutableState<Job?>,
    currentMediaPlayer: MutableState<MediaPlayer?>,
    pendingSpeechPriority: MutableState<NavigationAudioPriority?>,
    lastVoiceText: MutableState<String>,
    lastVoiceTime: MutableState<Long>,
    rerouteFirstInstructionText: MutableState<String>,
    lastCriticalSpeechTime: MutableState<Long>,
    truckerLingoMode: MutableState<Boolean>,
    isRerouting: MutableState<Boolean>,
    searchingForValidReroute: MutableState<Boolean>,
    appContext: Context,
    httpClient: OkHttpClient,
    rerouteAnnouncementCompleted: MutableState<Boolean>,
    rerouteRouteReplacedAtMillis: MutableState<Long>,
    travelMode: MutableState<TravelMode>
) {
    // True when no route is being navigated. While navigating, the answer is left to
    // PreRouteSpeechGating, given whether the route has started moving and whether any steps are
    // loaded.
    val preRoute = !isNavigating.value ||
        PreRouteSpeechGating.isPreRouteSpeechPhase(isNavigating.value, hasRouteStartedMoving.value, routeSteps.value.isNotEmpty())
    // preRouteIdleHasSpoken is set below, so at most one line is said per wait, until other code
    // clears the flag.
    if (!idleChatMode.value || !preRoute || preRouteIdleHasSpoken.value) return
    // An open settings sheet or speech lab, or any shown suggestion, stops the line for this call
    // only. The timer keeps running, so the line can come on a later call once they close.
    if (showSpeechTestLab.value || showSettingsSheet.value || suggestions.value.isNotEmpty()) return
    if (isVoicePlaying.value || pendingSpeech.value != null) return
    val now = System.currentTimeMillis()
    // Measured from preRouteIdleTimerStartTime, which maybeSittingIdleTalk also resets. Example:
    // with a start of 10 000 and a delay of 30 000, a call at 39 999 returns and one at 40 000
    // goes on.
    if (now - preRouteIdleTimerStartTime.value < IdleChatterPolicy.PRE_ROUTE_FIRST_DELAY_MILLIS) return

    // The "preroute_idle" pool is used. lastIdleChatterLine guards repeats for this kind of line,
    // while the sitting line keeps its own guard.
    val line = freshLine(lastIdleChatterLine.value) {
        personalityLineForTravelMode(selectedDriverName, chillMode, pgMode, driverGender, travelMode, "preroute_idle", truckerLingo = truckerLingoMode.value)
    }
    // Both states are written before speak is called, so the line counts as said for these checks,
    // whatever speak does with it.
    preRouteIdleHasSpoken.value = true
    lastIdleChatterLine.value = line
    // The sitting-idle wait starts over here, so the two kinds of chatter don't follow each other.
    sittingIdleSinceTime.value = now
    // The sitting anchor moves to the current location. With no location yet both become null, and
    // maybeSittingIdleTalk then treats its next location as movement and starts its wait over.
    lastSittingIdleLat.value = currentLocation.value?.latitude
    lastSittingIdleLng.value = currentLocation.value?.longitude
    Log.i("IDLE_CHATTER", "pre-route idle character=${selectedDriverName.value} line=\"$line\"")
    speak(prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName, truckerLingoMode, driverGender, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode, line, NavigationAudioPriority.IDLE)
}

/**
 * The sitting-idle line: when the driver has sat still at [loc] for the stopped delay, the
 * character says a traffic line, then waits the stopped repeat delay before the next one. Nothing
 * is said near the next turn or the destination, just after guidance, or while anything else
 * holds the voice or the screen.
 */
internal fun maybeSittingIdleTalk(
    prefs: SharedPreferences,
    idleChatMode: MutableState<Boolean>,
    sittingIdleSinceTime: MutableState<Long>,
    lastSittingIdleLat: MutableState<Double?>,
    lastSittingIdleLng: MutableState<Double?>,
    currentSpeedMph: MutableState<Int>,
    lastSittingIdleSpeechTime: MutableState<Long>,
    selectedDriverName: MutableState<String>,
    isNavigating: MutableState<Boolean>,
    hasRouteStartedMoving: MutableState<Boolean>,
    showSpeechTestLab: MutableState<Boolean>,
    showSettingsSheet: MutableState<Boolean>,
    suggestions: MutableState<List<AddressSuggestion>>,
    isRerouting: MutableState<Boolean>,
    searchingForValidReroute: MutableState<Boolean>,
    pendingRerouteFirstInstruction: MutableState<Boolean>,
    isVoicePlaying: MutableState<Boolean>,
    pendingSpeech: MutableState<String?>,
    currentStepIndex: MutableState<Int>,
    routeSteps: MutableState<List<RouteStep>>,
    destinationLat: MutableState<Double?>,
    destinationLng: MutableState<Double?>,
    lastCriticalSpeechTime: MutableState<Long>,
    chillMode: MutableState<Boolean>,
    pgMode: MutableState<String>,
    preRouteIdleTimerStartTime: MutableState<Long>,
    lastIdleTalkTime: MutableState<Long>,
    travelMode: MutableState<TravelMode>,
    driverGender: MutableState<String>,
    lastSittingIdleLine: MutableState<String?>,
    scope: CoroutineScope,
    soundMode: MutableState<String>,
    navigationAudioFocus: NavigationAudioFocusController,
    currentSpeechPriority: MutableState<NavigationAudioPriority>,
    speechPlaybackSessionId: MutableState<Long>,
    speechPlaybackJob: MutableState<Job?>,
    currentMediaPlayer: MutableState<MediaPlayer?>,
    pendingSpeechPriority: MutableState<NavigationAudioPriority?>,
    lastVoiceText: MutableState<String>,
    lastVoiceTime: MutableState<Long>,
    rerouteFirstInstructionText: MutableState<String>,
    truckerLingoMode: MutableState<Boolean>,
    appContext: Context,
    httpClient: OkHttpClient,
    rerouteAnnouncementCompleted: MutableState<Boolean>,
    rerouteRouteReplacedAtMillis: MutableState<Long>,
    loc: LatLng
) {
    val now = System.currentTimeMillis()
    val movingThreshold = PreRouteSpeechGating.movementThresholdMph(travelMode.value.name.lowercase(Locale.US))
    val lastLat = lastSittingIdleLat.value
    val lastLng = lastSittingIdleLng.value
    // Moved is true when there is no anchor, or when the location lies more than
    // SITTING_MOVE_TOLERANCE_METERS from it: 30 m away counts as moved, 10 m does not. The anchor
    // changes only on a reset, so slow drift adds up against it.
    val moved = lastLat == null || lastLng == null ||
        haversineMeters(lastLat, lastLng, loc.latitude, loc.longitude) > SITTING_MOVE_TOLERANCE_METERS
    // Speed at or over the threshold, movement, or an unstarted wait (0) restarts the wait at this
    // location and returns. The call that starts a wait therefore never speaks.
    if (currentSpeedMph.value >= movingThreshold || moved || sittingIdleSinceTime.value == 0L) {
        sittingIdleSinceTime.value = now
        lastSittingIdleLat.value = loc.latitude
        lastSittingIdleLng.value = loc.longitude
        return
    }
    // Idle chat is checked only after the wait tracking above, so the sitting clock keeps running
    // while chat is off.
    if (!idleChatMode.value) return
    if (showSpeechTestLab.value || showSettingsSheet.value || suggestions.value.isNotEmpty()) return
    if (isRerouting.value || searchingForValidReroute.value || pendingRerouteFirstInstruction.value) return
    if (isVoicePlaying.value || pendingSpeech.value != null) return
    // The wait start is not moved when a line is said. After the first line, only the repeat delay
    // below spaces the next ones while the user stays put.
    if (now - sittingIdleSinceTime.value < IdleChatterPolicy.STOPPED_FIRST_DELAY_MILLIS) return
    if (now - lastSittingIdleSpeechTime.value < IdleChatterPolicy.STOPPED_REPEAT_DELAY_MILLIS) return
    // Also quiet for a cooldown after the last critical speech. lastCriticalSpeechTime is the same
    // state that speak is handed.
    if (now - lastCriticalSpeechTime.value < IdleChatterPolicy.CRITICAL_SPEECH_COOLDOWN_MILLIS) return
    if (isNavigating.value) {
        val step = routeSteps.value.getOrNull(currentStepIndex.value)
        // Distance in meters from the user to the current step's end point. A step index outside
        // the list gives null here, and that distance is left out.
        val toTurn = step?.let { haversineMeters(loc.latitude, loc.longitude, it.endLat, it.endLng) }
        val destLat = destinationLat.value
        val destLng = destinationLng.value
        val toDestination = if (destLat != null && destLng != null) haversineMeters(loc.latitude, loc.longitude, destLat, destLng) else null
        // listOfNotNull drops the missing distances. If none is known, any is false and the line
        // may be said. Either distance under TURN_SUPPRESSION_DISTANCE_METERS is enough to stay
        // quiet.
        if (listOfNotNull(toTurn, toDestination).any { it < IdleChatterPolicy.TURN_SUPPRESSION_DISTANCE_METERS }) return
    }

    val line = freshLine(lastSittingIdleLine.value) {
        personalityLineForTravelMode(selectedDriverName, chillMode, pgMode, driverGender, travelMode, "traffic", truckerLingo = truckerLingoMode.value)
    }
    lastSittingIdleLine.value = line
    // lastSittingIdleSpeechTime starts the repeat delay. lastIdleTalkTime is the idle stamp the
    // screen also hands to onNavigationStarted.
    lastSittingIdleSpeechTime.value = now
    lastIdleTalkTime.value = now
    // The pre-route line waits its full time again after this one.
    preRouteIdleTimerStartTime.value = now
    Log.i("IDLE_CHATTER", "sitting idle character=${selectedDriverName.value} line=\"$line\"")
    speak(prefs, scope, soundMode, pendingRerouteFirstInstruction, navigationAudioFocus, currentSpeechPriority, speechPlaybackSessionId, speechPlaybackJob, currentMediaPlayer, isVoicePlaying, pendingSpeech, pendingSpeechPriority, lastVoiceText, lastVoiceTime, rerouteFirstInstructionText, lastCriticalSpeechTime, chillMode, pgMode, selectedDriverName, truckerLingoMode, driverGender, isRerouting, searchingForValidReroute, hasRouteStartedMoving, appContext, httpClient, rerouteAnnouncementCompleted, rerouteRouteReplacedAtMillis, travelMode, line, NavigationAudioPriority.IDLE)
}
