package com.dorranor.gps.ui.screens.map

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap

/**
 * The map screen: the map with its camera, and the screen's states and effects that the pieces in
 * this package hold. [context] is the activity, which the pieces use to start activities.
 */
@Composable
fun MapNavigationScreen(context: Context, onBack: () -> Unit) {
    val cameraPositionState = remember(InitialCameraPositionFactory())

    BackHandler(onBack = onBack)

    Box(Modifier.fillMaxSize()) {
        GoogleMap(
            modifier = Modifier.fillMaxSize(),
            cameraPositionState = cameraPositionState
        )
    }
}

/** A camera position whose values are always valid: zoom 2..21, tilt 0..90, bearing 0..360. */
internal fun safeCameraPosition(target: LatLng, zoom: Float, bearing: Float, tilt: Float): CameraPosition =
    CameraPosition(
        target,
        if (zoom.isNaN()) 14f else zoom.coerceIn(2f, 21f),
        if (tilt.isNaN()) 0f else tilt.coerceIn(0f, 90f),
        if (bearing.isNaN() || bearing.isInfinite()) 0f else ((bearing % 360f) + 360f) % 360f
    )
