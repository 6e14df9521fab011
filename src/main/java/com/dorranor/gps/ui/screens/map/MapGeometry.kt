package com.dorranor.gps.ui.screens.map

import android.content.Context
import com.dorranor.gps.R
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import java.util.Locale

/** A camera position whose values are always valid: zoom 2..21, tilt 0..90, bearing 0..360. */
internal fun safeCameraPosition(target: LatLng, zoom: Float, bearing: Float, tilt: Float): CameraPosition =
    CameraPosition(
        target,
        if (zoom.isNaN()) 14f else zoom.coerceIn(2f, 21f),
        if (tilt.isNaN()) 0f else tilt.coerceIn(0f, 90f),
        safeBearingDegrees(bearing)
    )

/** The bearing within 0..360; a bearing that is not a number is north. */
internal fun safeBearingDegrees(bearing: Float): Float =
    if (bearing.isNaN() || bearing.isInfinite()) 0f else ((bearing % 360f) + 360f) % 360f

/** Metres between two points on the earth. */
internal fun calculateDistance(from: LatLng, to: LatLng): Float =
    haversineMeters(from.latitude, from.longitude, to.latitude, to.longitude)

/** A distance as a driver reads it: feet under a tenth of a mile, then miles. */
internal fun formatDistance(meters: Float): String {
    // 1609.344 m make a mile and 1 m is 3.28084 ft. 150 m is 0.093 mi, so "492 ft"; 500 m is "0.3
    // mi". Feet are truncated, and Locale.US keeps the decimal point a dot.
    val miles = meters / 1609.344f
    return if (miles < 0.1f) "${(meters * 3.28084f).toInt()} ft" else String.format(Locale.US, "%.1f mi", miles)
}

/** The nearby categories the map knows: each with its emoji, its pin hue and its Places types. */
internal enum class NearbyCategory(val label: String, val emoji: String, val hue: Float, val placeTypes: List<String>) {
    /**
     * label is what NearbyCategory.of matches, so renaming a label changes lookups.
     */
    GAS("Gas", "⛽", BitmapDescriptorFactory.HUE_RED, listOf("gas_station")),
    FOOD("Food", "🍔", BitmapDescriptorFactory.HUE_ORANGE, listOf("restaurant")),
    COFFEE("Coffee", "☕", BitmapDescriptorFactory.HUE_YELLOW, listOf("cafe", "coffee_shop")),
    GROCERY("Grocery", "🛒", BitmapDescriptorFactory.HUE_GREEN, listOf("supermarket", "grocery_store")),
    PHARMACY("Pharmacy", "💊", BitmapDescriptorFactory.HUE_CYAN, listOf("pharmacy", "drugstore")),
    HOSPITAL("Hospital", "🏥", BitmapDescriptorFactory.HUE_ROSE, listOf("hospital")),
    PARKING("Parking", "🅿️", BitmapDescriptorFactory.HUE_AZURE, listOf("parking")),
    HOTEL("Hotel", "🏨", BitmapDescriptorFactory.HUE_VIOLET, listOf("lodging"));

    companion object {
        /**
         * Labels match ignoring case and surrounding spaces; a null or unknown name gives null.
         */
        fun of(category: String?): NearbyCategory? = entries.firstOrNull { it.label.equals(category?.trim(), ignoreCase = true) }
    }
}

/**
 * An unknown category shows the plain pin emoji.
 */
internal fun categoryEmoji(category: String): String = NearbyCategory.of(category)?.emoji ?: "📍"

/**
 * An unknown category gets no icon (null).
 */
internal fun getCategoryIcon(category: String): BitmapDescriptor? =
    NearbyCategory.of(category)?.let { BitmapDescriptorFactory.defaultMarker(it.hue) }

/**
 * Transit shares the car icon. The when covers every mode, so a new mode must be added here.
 */
internal fun getCurrentLocationIcon(travelMode: TravelMode): BitmapDescriptor? = BitmapDescriptorFactory.fromResource(
    when (travelMode) {
        TravelMode.WALK -> R.drawable.ic_walk
        TravelMode.BICYCLE -> R.drawable.ic_bicycle
        TravelMode.CAR, TravelMode.TRANSIT -> R.drawable.ic_car
    }
)

/** The icon of a report kind ("Police", "Road closed", …); an unknown kind gets the default pin. */
internal fun getReportIcon(context: Context, type: String): BitmapDescriptor? =
    when (ReportSymbol.entries.firstOrNull { it.name == type.trim().uppercase(Locale.US).replace(' ', '_') }) {
        ReportSymbol.POLICE -> R.drawable.ic_report_police_premium
        ReportSymbol.ACCIDENT -> R.drawable.ic_report_accident_premium
        ReportSymbol.HAZARD -> R.drawable.ic_report_hazard_premium
        ReportSymbol.CONSTRUCTION -> R.drawable.ic_report_construction_premium
        ReportSymbol.ROAD_CLOSED -> R.drawable.ic_report_road_closed_premium
        // FALLBACK_LETTER and kinds that match no symbol get no resource, so the result is null.
        // "Road closed" matches ROAD_CLOSED after trimming, upper-casing and turning spaces into
        // underscores.
        ReportSymbol.FALLBACK_LETTER, null -> null
    }?.let { BitmapDescriptorFactory.fromResource(it) }
