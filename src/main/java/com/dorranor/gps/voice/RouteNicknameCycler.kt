/*
 * Hands out nicknames one at a time for each character and gender pair, going round the list in
 * order. The source list comes from CharacterNicknamesRules; the cycler keeps its own copy of that
 * list and an index for each pair. The copy is replaced and the index set back to 0 whenever the
 * source set changes.
 */
package com.dorranor.gps.voice

import com.dorranor.gps.DriverGender
import com.dorranor.gps.VoiceCharacter

object RouteNicknameCycler {
    /**
     * Both maps use the same key, so each pool and its index are added and removed together.
     */
    private val nicknamePools = mutableMapOf<String, MutableList<String>>()
    private val nicknameIndexes = mutableMapOf<String, Int>()

    private fun key(
        character: VoiceCharacter,
        gender: DriverGender
    ): String {
        // The key takes the form CHARACTER_GENDER, built from the enum names.
        return "${character.name}_${gender.name}"
    }

    fun nextNickname(
        character: VoiceCharacter,
        gender: DriverGender
    ): String? {
        val mapKey = key(character, gender)
        val sourceNicknames = CharacterNicknamesRules.getNicknames(character, gender)
            .distinct()

        if (sourceNicknames.isEmpty()) return null

        val currentPool = nicknamePools[mapKey]

        // The check compares sets, so the same names in a new order keep the current pool and
        // index.
        if (currentPool == null || currentPool.toSet() != sourceNicknames.toSet()) {
            nicknamePools[mapKey] = sourceNicknames.toMutableList()
            nicknameIndexes[mapKey] = 0
        }

        val pool = nicknamePools[mapKey] ?: return null
        val index = nicknameIndexes[mapKey] ?: 0

        if (pool.isEmpty()) return null

        // The modulo keeps the index inside the pool even if the stored index is out of range.
        val safeIndex = index % pool.size
        val nickname = pool[safeIndex]

        // This wraps around: with three names, after index 2 the next call starts again at 0.
        nicknameIndexes[mapKey] = (safeIndex + 1) % pool.size

        return nickname
    }

    fun reset(
        character: VoiceCharacter,
        gender: DriverGender
    ) {
        val mapKey = key(character, gender)
        // After removal, the next call rebuilds the pool and starts from the first nickname again.
        nicknamePools.remove(mapKey)
        nicknameIndexes.remove(mapKey)
    }

    fun resetAll() {
        nicknamePools.clear()
        nicknameIndexes.clear()
    }
}
