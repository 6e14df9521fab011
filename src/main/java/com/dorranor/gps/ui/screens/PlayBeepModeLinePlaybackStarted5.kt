/*
 * No-argument callback that forwards its captured flag reference, tap time and character to
 * logPlaybackStarted.
 */
package com.dorranor.gps.ui.screens

import kotlin.jvm.internal.Ref

internal class PlayBeepModeLinePlaybackStarted5(
    private val playLogged: Ref.BooleanRef,
    private val tapMs: Long,
    private val character: VoiceCharacter
) : () -> Unit {
    override fun invoke() = logPlaybackStarted(playLogged, tapMs, character)
}
