package com.dorranor.gps.ui.screens.map

/**
 * A suggested address as shown to the user, with its place id.
 */
internal data class AddressSuggestion(val text: String, val placeId: String)
