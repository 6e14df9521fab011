/*
 * Creates a speech test state holding a fixed default custom phrase.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private val SpeechTestCustomPhraseInitializer: () -> MutableState<String> = { mutableStateOf("Dont be bullshitting out here now.") }
