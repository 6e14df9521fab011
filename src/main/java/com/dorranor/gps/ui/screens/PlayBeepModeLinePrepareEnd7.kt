/*
 * Callback that ignores the MediaPlayer it receives and forwards its captured flag reference and
 * character to logPrepareEnd.
 */
package com.dorranor.gps.ui.screens

import android.media.MediaPlayer
import kotlin.jvm.internal.Ref

internal class PlayBeepModeLinePrepareEnd7(
    private val prepareLogged: Ref.BooleanRef,
    private val character: VoiceCharacter
) : (MediaPlayer) -> Unit {
    override fun invoke(it: MediaPlayer) = logPrepareEnd(prepareLogged, character)
}
