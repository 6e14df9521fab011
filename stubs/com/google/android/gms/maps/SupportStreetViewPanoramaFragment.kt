// Stand-in for the Maps SDK's Street View fragment (the real panorama needs Google Play services and
// Google's imagery): a plain panel that shows the position it was given.
package com.google.android.gms.maps

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng

class StreetViewPanorama internal constructor(private val view: TextView) {
    /**
     * These four flags are only stored and change nothing here, whereas the real panorama turns
     * the matching gestures, street names and navigation links on or off.
     */
    var isZoomGesturesEnabled = false
    var isPanningGesturesEnabled = false
    var isStreetNamesEnabled = false
    var isUserNavigationEnabled = false
    var position: LatLng? = null
        private set

    fun setPosition(position: LatLng) {
        this.position = position
        view.text = "Street View\n%.5f, %.5f".format(position.latitude, position.longitude)
    }
}

fun interface OnStreetViewPanoramaReadyCallback {
    fun onStreetViewPanoramaReady(panorama: StreetViewPanorama)
}

class SupportStreetViewPanoramaFragment : Fragment() {
    private var panorama: StreetViewPanorama? = null
    private val waiting = mutableListOf<OnStreetViewPanoramaReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = TextView(inflater.context).apply {
            setBackgroundColor(Color.rgb(0x55, 0x6B, 0x2F))
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            textSize = 20f
            text = "Street View"
        }
        panorama = StreetViewPanorama(view)
        view.post { waiting.toList().also { waiting.clear() }.forEach { it.onStreetViewPanoramaReady(panorama!!) } }
        return view
    }

    fun getStreetViewPanoramaAsync(callback: OnStreetViewPanoramaReadyCallback) {
        val ready = panorama
        if (ready != null && view != null) view!!.post { callback.onStreetViewPanoramaReady(ready) } else waiting += callback
    }
}
