/*
 * Holds a resolved search destination: display label, coordinates and a source string.
 */
package com.dorranor.gps.ui.screens.map

import com.google.android.gms.maps.model.LatLng

data class ResolvedSearchDestination(
    val label: String,
    val location: LatLng,
    val source: String
)
