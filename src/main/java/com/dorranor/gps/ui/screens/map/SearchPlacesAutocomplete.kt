/*
 * Posts the query to the Places autocomplete endpoint and turns the reply into AddressSuggestion
 * items. The field mask limits the reply to each prediction's placeId and text, which are the only
 * two fields read. An HTTP error status or any thrown exception is logged and yields an empty
 * list, so callers see a failure the same way as no matches.
 */
package com.dorranor.gps.ui.screens.map

import android.util.Log

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

internal suspend fun searchPlacesAutocomplete(
    placesAndroidPackage: String,
    placesAndroidCert: String,
    httpClient: OkHttpClient,
    normalizedQuery: String
): List<AddressSuggestion> {
    return try {
        val body = JSONObject().apply {
            put("input", normalizedQuery)
        }
        val request = Request.Builder()
            .url("https://places.googleapis.com/v1/places:autocomplete")
            .addHeader("Content-Type", "application/json")
            .addHeader("X-Goog-Api-Key", "YOUR_PLACES_API_KEY")
            .addHeader("X-Android-Package", placesAndroidPackage)
            .addHeader("X-Android-Cert", placesAndroidCert)
            .addHeader(
                "X-Goog-FieldMask",
                "suggestions.placePrediction.placeId,suggestions.placePrediction.text.text"
            )
            .post(body.toString().toRequestBody("application/json".toMediaType()))
            .build()

        // use closes the response even when return@use leaves early.
        httpClient.newCall(request).execute().use { resp ->
            val raw = resp.body?.string().orEmpty()
            if (!resp.isSuccessful) {
                Log.e("PLACES_AUTOCOMPLETE", raw)
                return@use emptyList()
            }

            val root = JSONObject(raw)
            val suggestions = root.optJSONArray("suggestions") ?: JSONArray()
            buildList {
                for (i in 0 until suggestions.length()) {
                    val item = suggestions.getJSONObject(i)
                    // Items lacking placePrediction or its text object are skipped instead of
                    // failing the whole list.
                    val prediction = item.optJSONObject("placePrediction") ?: continue
                    val text = prediction.optJSONObject("text")?.optString("text") ?: continue
                    val placeId = prediction.optString("placeId")
                    // optString returns an empty string for a missing placeId, so such predictions
                    // are dropped here.
                    if (placeId.isNotBlank()) {
                        add(AddressSuggestion(text = text, placeId = placeId))
                    }
                }
            }
        }
    } catch (e: Exception) {
        Log.e("PLACES_AUTOCOMPLETE", e.toString())
        emptyList()
    }
}
