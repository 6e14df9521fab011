// Stand-in for the Maps SDK's Marker (play-services-maps needs Google Play services): what a tapped
// marker shows.
package com.google.android.gms.maps.model

class Marker(val position: LatLng, val title: String?, val snippet: String?)
