/*
 * Supplies the map's starting camera: a fixed target at zoom 14, facing north and untilted.
 */
package com.dorranor.gps.ui.screens.map

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState

internal class InitialCameraPositionFactory : () -> CameraPositionState {
    /**
     * Each call builds a new state, so two maps never share one camera.
     */
    override fun invoke() = com.google.maps.android.compose.CameraPositionState().apply {
        position = safeCameraPosition(
            target = LatLng(33.4735, -82.0105),
            zoom = 14f,
            bearing = 0f,
            tilt = 0f
        )
    }
}
