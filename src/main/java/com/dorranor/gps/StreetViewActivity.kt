/*
 * Shows a Street View panorama for one step described by intent extras. Title and instruction text
 * are set first; missing coordinates close the screen, otherwise the layout's panorama fragment is
 * centered on the point once it loads, with zoom, panning, street names and navigation enabled.
 */
package com.dorranor.gps

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment
import com.google.android.gms.maps.model.LatLng

class StreetViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_street_view)

        val title = intent.getStringExtra("title").orEmpty()
        val instr = intent.getStringExtra("instruction").orEmpty()
        // A blank or missing title shows "Step".
        findViewById<TextView>(R.id.streetTitle).text = title.ifBlank { "Step" }
        findViewById<TextView>(R.id.streetInstr).text = instr.ifBlank { "" }

        // NaN defaults tell an absent extra apart from a real 0.0 coordinate.
        val lat = intent.getDoubleExtra("lat", Double.NaN)
        val lng = intent.getDoubleExtra("lng", Double.NaN)
        if (lat.isNaN() || lng.isNaN()) { finish(); return }

        val fragment = supportFragmentManager
            .findFragmentById(R.id.streetViewFragment) as SupportStreetViewPanoramaFragment

        fragment.getStreetViewPanoramaAsync { pano ->
            pano.setPosition(LatLng(lat, lng))
            pano.isZoomGesturesEnabled = true
            pano.isPanningGesturesEnabled = true
            pano.isStreetNamesEnabled = true
            pano.isUserNavigationEnabled = true
        }
    }
}
