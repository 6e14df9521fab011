/*
 * Packages three nearby-search state holders as a no-argument callback; every call passes those
 * same holders, unchanged, to clearNearbyResults.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState

internal class ClearNearbyResultsLambda(
    private val nearbyPlaces: MutableState<List<NearbyPlace>>,
    private val selectedNearbyPlace: MutableState<NearbyPlace?>,
    private val activeNearbyCategory: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        clearNearbyResults(nearbyPlaces, selectedNearbyPlace, activeNearbyCategory)
    }
}
