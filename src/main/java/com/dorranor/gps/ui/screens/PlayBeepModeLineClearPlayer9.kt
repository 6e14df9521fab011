/*
 * Callback that receives a MediaPlayer and passes null to setCurrentPlayer only when
 * getCurrentPlayer returns that same instance.
 */
package com.dorranor.gps.ui.screens

import android.media.MediaPlayer
import androidx.compose.runtime.MutableState

internal class PlayBeepModeLineClearPlayer9(
    private val currentPlayer: MutableState<MediaPlayer?>
) : (MediaPlayer) -> Unit {
    override fun invoke(player: MediaPlayer) {
        // Identity comparison, so a callback from an older player leaves a newer stored player
        // untouched.
        if (getCurrentPlayer(currentPlayer) === player) {
            setCurrentPlayer(currentPlayer, null)
        }
    }
}
