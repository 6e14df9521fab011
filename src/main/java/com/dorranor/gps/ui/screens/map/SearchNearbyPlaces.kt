/*
 * Posts a nearby search to the Places web endpoint for at most ten places of the given types
 * inside a 5 km circle. Each returned place becomes a NearbyPlace tagged with the caller's
 * category and its distance from the user, and the list comes back nearest first. An HTTP error, a
 * malformed body or any thrown exception is logged and yields an empty list instead of
 * propagating.
 */
package com.dorranor.gps.ui.screens.map

import android.util.Log
import com.google.android.gms.maps.model.LatLng
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * userLocation only feeds the distance figure, while searchCenter places the search circle, so
 * results can lie far from the user when the two differ.
 */
internal suspend fun searchNearbyPlaces(
    placesAndroidPackage: String,
    placesAndroidCert: String,
    httpClient: OkHttpClient,
    userLocation: LatLng,
    category: String,
    includedTypes: List<String>,
    searchCenter: LatLng
): List<NearbyPlace> {
    // Every failure path ends in emptyList(), so callers cannot tell a failed request from an area
    // with no matches.
    return try {
        val json = JSONObject().apply {
            put("includedTypes", JSONArray(includedTypes))
            put("maxResultCount", 10)
            put("locationRestriction", JSONObject().apply {
                put("circle", JSONObject().apply {
                    put("center", JSONObject().apply {
                        put("latitude", searchCenter.latitude)
                        put("longitude", searchCenter.longitude)
                    })
                    // The radius is in meters, so this is a 5 km circle around searchCenter.
                    put("radius", 5000.0)
                })
            })
        }

        // The field mask asks only for display name and location, the two fields read below.
        val request = Request.Builder()
            .url("https://places.googleapis.com/v1/places:searchNearby")
            .addHeader("Content-Type", "application/json")
            .addHeader("X-Goog-Api-Key", "YOUR_PLACES_API_KEY")
            .addHeader("X-Android-Package", placesAndroidPackage)
            .addHeader("X-Android-Cert", placesAndroidCert)
            .addHeader(
                "X-Goog-FieldMask",
                "places.displayName,places.location"
            )
            .post(
                json.toString()
                    .toRequestBody("application/json".toMediaType())
            )
            .build()

        val response = httpClient.newCall(request).execute()
        // A null body becomes an empty string, which JSONObject rejects, so the call ends in the
        // catch block.
        val responseText = response.body?.string().orEmpty()
        if (!response.isSuccessful) {
            Log.e("NEARBY_SEARCH_ERROR", responseText)
            return emptyList()
        }

        val root = JSONObject(responseText)
        // A body without a places array leaves the loop empty and returns an empty list.
        val places = root.optJSONArray("places") ?: JSONArray()

        val results = mutableListOf<NearbyPlace>()

        for (i in 0 until places.length()) {
            val place = places.getJSONObject(i)
            // optString gives an empty string rather than null when text is absent, so the
            // fallback name is used only when displayName itself is missing.
            val name = place.optJSONObject("displayName")?.optString("text")
                ?: "Nearby place"
            // A place without a location object is skipped, and the loop goes on to the next one.
            val locationObject = place.optJSONObject("location") ?: continue
            // getDouble throws when a coordinate is absent, which drops the whole batch through
            // the catch.
            val latitude = locationObject.getDouble("latitude")
            val longitude = locationObject.getDouble("longitude")
            val distanceFromUser = calculateDistance(
                userLocation,
                LatLng(latitude, longitude)
            )

            results.add(
                NearbyPlace(
                    name = name,
                    lat = latitude,
                    lng = longitude,
                    category = category,
                    distanceMeters = distanceFromUser
                )
            )
        }

        // sortedBy returns a new ascending list. For example, places at 1200 m and 300 m come back
        // as 300 then 1200.
        results.sortedBy { it.distanceMeters }
    } catch (error: Exception) {
        Log.e("NEARBY_SEARCH_ERROR", error.toString())
        emptyList()
    }
}
