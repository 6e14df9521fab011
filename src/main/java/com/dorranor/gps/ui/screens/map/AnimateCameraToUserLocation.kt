/*
 * Animates the map camera over 700 ms to the user's position at zoom 17, through
 * safeCameraPosition. In north-up mode the view is flat and faces north; otherwise it is tilted 45
 * degrees and turned to the current bearing.
 */
package com.dorranor.gps.ui.screens.map

import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState

suspend fun animateCameraToUserLocation(
    cameraPositionState: CameraPositionState,
    userLocation: LatLng,
    northUpMode: MutableState<Boolean>,
    currentBearing: MutableState<Float>
) {
    cameraPositionState.animate(
        CameraUpdateFactory.newCameraPosition(
            safeCameraPosition(
                target = userLocation,
                zoom = 17f,
                tilt = if (northUpMode.value) 0f else 45f,
                bearing = when {
                    northUpMode.value -> 0f
                    // A bearing of exactly 0 falls through to the else branch, so it gives 0
                    // either way; only a nonzero bearing in heading-up mode turns the camera.
                    currentBearing.value != 0f -> currentBearing.value
                    else -> 0f
                }
            )
        ),
        700
    )
}
