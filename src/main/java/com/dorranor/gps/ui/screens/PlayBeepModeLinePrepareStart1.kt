/*
 * Callback that ignores the MediaPlayer it receives and forwards its captured flag reference and
 * character to logPrepareStart.
 */
package com.dorranor.gps.ui.screens

import android.media.MediaPlayer
import kotlin.jvm.internal.Ref

internal class PlayBeepModeLinePrepareStart1(
    private val prepareLogged: Ref.BooleanRef,
    private val character: VoiceCharacter
) : (MediaPlayer) -> Unit {
    override fun invoke(it: MediaPlayer) = logPrepareStart(prepareLogged, character)
}
