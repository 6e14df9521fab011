/*
 * Pairs a beep's start and end in milliseconds, usable only in this file.
 */
package com.dorranor.gps.ui.screens.map

private data class BeepTimestamp(val startMs: Int, val endMs: Int)
