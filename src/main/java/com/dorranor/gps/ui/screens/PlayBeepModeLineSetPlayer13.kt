/*
 * Callback that passes each MediaPlayer it receives, together with the captured state holder, to
 * setCurrentPlayer.
 */
package com.dorranor.gps.ui.screens

import android.media.MediaPlayer
import androidx.compose.runtime.MutableState

internal class PlayBeepModeLineSetPlayer13(
    private val currentPlayer: MutableState<MediaPlayer?>
) : (MediaPlayer) -> Unit {
    override fun invoke(player: MediaPlayer) = setCurrentPlayer(currentPlayer, player)
}
