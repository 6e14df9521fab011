// Stand-in for the Maps SDK's camera updates (play-services-maps needs Google Play services): an
// update turns the camera's current position into the next one.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

class CameraUpdate internal constructor(internal val apply: (CameraPosition) -> CameraPosition)

object CameraUpdateFactory {
    @JvmStatic
    fun newCameraPosition(position: CameraPosition) = CameraUpdate { position }

    @JvmStatic
    fun newLatLngZoom(target: LatLng, zoom: Float) = CameraUpdate { it.copy(target = target, zoom = zoom) }
}
