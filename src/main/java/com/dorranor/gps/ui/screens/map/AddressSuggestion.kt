package com.dorranor.gps.ui.screens.map

/**
 * A suggested address as shown to the user, with its place id.
 */
internal data class AddressSuggestion(val text: String, val placeId: String) {
    /** The place itself: the text before its first comma. */
    val mainText: String get() = text.substringBefore(',').trim()

    /** Where it is: the text after the first comma, blank when there is none. */
    val secondaryText: String get() = text.substringAfter(',', "").trim()

    val fullDescription: String get() = text
}
