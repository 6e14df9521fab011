/*
 * Pairs an optional chosen route, made of Double pairs and RouteStep items, with its selection
 * result.
 */
package com.dorranor.gps.ui.screens.map

import com.dorranor.gps.data.model.RouteStep

internal data class RerouteRouteSelection(
    val selectedRoute: Pair<List<Pair<Double, Double>>, List<RouteStep>>?,
    val selectionResult: WalkingRerouteSelectionResult
)
