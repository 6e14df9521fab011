/*
 * Animates the map camera to the user's location at zoom 16, flat and north-up, over 800 ms, at
 * most once per shared hasCenteredOnUser flag; with no location yet, nothing happens and the flag
 * stays false.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState

internal suspend fun centerOnUser(
    cameraPositionState: CameraPositionState,
    currentLocation: MutableState<LatLng?>,
    hasCenteredOnUser: MutableState<Boolean>
) {
    val location = currentLocation.value

    if (location != null && !hasCenteredOnUser.value) {
        // Set before the suspending animation, so an overlapping call already sees true and skips.
        hasCenteredOnUser.value = true

        cameraPositionState.animate(
            update = CameraUpdateFactory.newCameraPosition(
                safeCameraPosition(
                    target = location,
                    zoom = 16f,
                    tilt = 0f,
                    bearing = 0f
                )
            ),
            durationMs = 800
        )
    }
}
