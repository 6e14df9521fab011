/*
 * Pairs an action id with its content description text.
 */
package com.dorranor.gps.ui.screens.map

internal data class NavActionSpec(
    val id: String,
    val contentDescription: String
)
