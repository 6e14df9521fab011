/*
 * Creates a Compose Boolean state seeded from the stored "idle_chat_mode" preference, which
 * defaults to true when that key is absent.
 */
package com.dorranor.gps.ui.screens.map

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class IdleChatMode(private val prefs: SharedPreferences) : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(
        prefs.getBoolean("idle_chat_mode", true)
    )
}
