/*
 * Builds "latitude,longitude" strings from both points and asks DirectionsRepository for routes in
 * the travel mode's directions mode.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState

import com.google.android.gms.maps.model.LatLng
import com.dorranor.gps.data.repository.DirectionsRepository

/**
 * The last argument is true after any reroute or retry; for example, retryCount 1 with
 * wasRerouting false still passes true.
 */
internal suspend fun fetchAllRoutes(
    directionsRepository: DirectionsRepository,
    origin: LatLng,
    end: LatLng,
    wasRerouting: Boolean,
    retryCount: Int,
    travelMode: MutableState<TravelMode>
) = directionsRepository.getRoutes(
    "${origin.latitude},${origin.longitude}",
    "${end.latitude},${end.longitude}",
    OffRoutePolicy.directionsMode(travelMode.value),
    wasRerouting || retryCount > 0
)
