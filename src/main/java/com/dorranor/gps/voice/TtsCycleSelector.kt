/*
 * Hands out lines from a caller-supplied pool in shuffled rounds, using each index once per round,
 * with one round kept per character, category and mode. select draws from the stored round and
 * refills it, while reset drops rounds. Both methods lock the object, so the shared map changes on
 * one thread at a time.
 */
package com.dorranor.gps.voice

import android.util.Log
import java.util.Locale

object TtsCycleSelector {
    private data class CycleState(
        var remainingIndexes: MutableList<Int> = mutableListOf(),
        var position: Int = 0,
        var lastLine: String? = null,
    )

    private val states = mutableMapOf<String, CycleState>()

    @Synchronized
    fun select(
        character: String,
        category: String,
        mode: String,
        lines: List<String>,
    ): String {
        require(lines.isNotEmpty()) { "TTS cycle pool must not be empty" }

        val normalizedCharacter = character.trim().lowercase(Locale.US)
        val normalizedCategory = category.trim().lowercase(Locale.US)
        val normalizedMode = mode.trim().lowercase(Locale.US)
        /**
         * Keys ignore case and outer spaces: (" Hero ", "Alert", "Drive") gives
         * "hero|alert|drive", which is shared with any spelling that normalizes the same way.
         */
        val key = "$normalizedCharacter|$normalizedCategory|$normalizedMode"
        val state = states.getOrPut(key) { CycleState() }
        var reset = false
        var blockedRepeat = false

        /**
         * A new round starts on first use of a key, or once every index has been drawn.
         */
        if (state.remainingIndexes.isEmpty()) {
            reset = true
            state.remainingIndexes = lines.indices.shuffled().toMutableList()
            state.position = 0

            // Avoid repeating the last spoken line right after a new shuffle.
            val previous = state.lastLine
            if (previous != null && lines.size > 1) {
                val firstIndex = state.remainingIndexes.first()
                if (lines[firstIndex] == previous) {
                    val replacementPos = state.remainingIndexes.indexOfFirst { index ->
                        lines[index] != previous
                    }
                    // replacementPos is -1 when every line equals the previous one. It cannot be 0
                    // because the first entry matches, so only a later distinct line is moved
                    // forward.
                    if (replacementPos > 0) {
                        val replacement = state.remainingIndexes.removeAt(replacementPos)
                        state.remainingIndexes.add(0, replacement)
                        blockedRepeat = true
                    }
                }
            }
        }

        val selectedIndex = state.remainingIndexes.removeAt(0)
        val selectedLine = lines[selectedIndex]
        state.position += 1
        state.lastLine = selectedLine

        /**
         * Logging is wrapped so that a failing log call cannot stop the line from being returned.
         */
        runCatching {
            Log.d(
                "TTS_CYCLE",
                "character=$character category=$category mode=$mode poolSize=${lines.size} " +
                    "selectedIndex=$selectedIndex cyclePosition=${state.position}/${lines.size} " +
                    "reset=$reset blockedRepeat=$blockedRepeat finalLine=\"$selectedLine\"",
            )
        }

        if (lines.size == 1) {
            runCatching {
                Log.w(
                    "TTS_CYCLE",
                    "character=$character category=$category mode=$mode poolSize=1 cannot avoid repetition",
                )
            }
        }

        return selectedLine
    }

    @Synchronized
    fun reset(character: String? = null) {
        if (character == null) {
            states.clear()
            return
        }

        // The name is normalized as in select, so reset("Hero") removes every key that starts with
        // "hero|".
        val prefix = "${character.trim().lowercase(Locale.US)}|"
        states.keys.removeAll { key -> key.startsWith(prefix) }
    }
}
