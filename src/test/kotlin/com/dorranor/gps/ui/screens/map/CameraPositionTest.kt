/*
 * Checks the map's camera values. The initial position is the fixed start point at zoom 14.
 * safeCameraPosition clamps zoom 40 to 21 and tilt 120 to 90, wraps a bearing of −90 to 270, and
 * turns a NaN bearing into 0.
 */
package com.dorranor.gps.ui.screens.map

import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraPositionTest {
    @Test
    fun initialCameraIsTheStartPosition() {
        val position = InitialCameraPositionFactory()().position
        assertEquals(LatLng(33.4735, -82.0105), position.target)
        assertEquals(14f, position.zoom)
    }

    @Test
    fun safeCameraPositionKeepsValuesInRange() {
        val target = LatLng(1.0, 2.0)
        val position = safeCameraPosition(target = target, zoom = 40f, bearing = -90f, tilt = 120f)
        assertEquals(21f, position.zoom)
        assertEquals(270f, position.bearing)
        assertEquals(90f, position.tilt)
        assertEquals(0f, safeCameraPosition(target, 14f, Float.NaN, Float.NaN).bearing)
    }
}
