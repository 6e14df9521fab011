// Stand-in for the Maps SDK's CameraPosition (play-services-maps needs Google Play services).
package com.google.android.gms.maps.model

data class CameraPosition(
    @JvmField val target: LatLng,
    @JvmField val zoom: Float,
    @JvmField val tilt: Float,
    @JvmField val bearing: Float
)
