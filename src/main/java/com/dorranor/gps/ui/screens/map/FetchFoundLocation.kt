/*
 * Resolves a chosen address suggestion to coordinates through the Places details endpoint,
 * requesting only the location field. execute() blocks the calling thread, and the function
 * switches to no dispatcher itself. Any HTTP failure, parse error or thrown exception is logged
 * and turned into null.
 */
package com.dorranor.gps.ui.screens.map

import android.util.Log
import com.google.android.gms.maps.model.LatLng
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

internal suspend fun fetchFoundLocation(
        suggestion: AddressSuggestion,
        placesAndroidPackage: String,
        placesAndroidCert: String,
        httpClient: OkHttpClient
): LatLng? {
    return try {
        val placeRequest = Request.Builder()
            .url("https://places.googleapis.com/v1/places/${suggestion.placeId}")
            .addHeader("X-Goog-Api-Key", "YOUR_API_KEY")
            .addHeader("X-Android-Package", placesAndroidPackage)
            .addHeader("X-Android-Cert", placesAndroidCert)
            .addHeader("X-Goog-FieldMask", "location")
            .build()

        val response = httpClient.newCall(placeRequest).execute()
        // Read before the status check so the error text can be logged; a missing body becomes an
        // empty string.
        val body = response.body?.string().orEmpty()

        if (!response.isSuccessful) {
            Log.e("PLACES_DETAILS_ERROR", body)
            null
        } else {
            val json = JSONObject(body)
            // getJSONObject and getDouble throw when a field is absent, and the catch below turns
            // that into null.
            val location = json.getJSONObject("location")
            LatLng(
                location.getDouble("latitude"),
                location.getDouble("longitude")
            )
        }
    } catch (e: Exception) {
        Log.e("PLACES_DETAILS_ERROR", e.toString())
        null
    }
}
