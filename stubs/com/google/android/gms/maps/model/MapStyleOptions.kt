// Stand-in for the Maps SDK's MapStyleOptions (play-services-maps needs Google Play services on the
// device): the JSON style the map is drawn in.
package com.google.android.gms.maps.model

class MapStyleOptions(internal val json: String)
