/*
 * Fetches directions from the Google Directions web service and turns the JSON reply into routes,
 * each a pair of decoded latitude/longitude points and its RouteStep list. getRoute and getRoutes
 * both funnel into getRoutesSafely. It builds the URL, makes a blocking OkHttp call, checks the
 * response in stages and parses up to three routes. Failures along the way are logged and yield an
 * empty list. cleanHtml and decodePolyline are pure helpers used while parsing steps. The package
 * and certificate fields are read when each request is built, so set them before calling.
 */
package com.dorranor.gps.data.repository

import android.util.Log

import com.dorranor.gps.data.model.RouteStep

import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

class DirectionsRepository {
    /**
     * Sent as the X-Android-Package header only when non-null and non-blank; it is read on every
     * request, so a change applies to later calls.
     */
    var androidPackage: String? = null
    var androidCert: String? = null

    /**
     * Connect and read each wait up to 8 seconds, while the call timeout caps the whole exchange
     * at 10 seconds, so a slow connect followed by a slow read still ends at 10.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(8, TimeUnit.SECONDS)
        .callTimeout(10, TimeUnit.SECONDS)
        .build()

    /**
     * Shared empty result returned by getRoute when no route could be parsed.
     */
    private val emptyRoute = Pair(
        emptyList<Pair<Double, Double>>(),
        emptyList<RouteStep>()
    )

    /**
     * Requests without alternatives and keeps the first parsed route; an empty result list becomes
     * emptyRoute, so callers test for empty lists rather than null.
     */
    fun getRoute(origin: String, destination: String, mode: String): Pair<List<Pair<Double, Double>>, List<RouteStep>> {
        return getRoutes(origin, destination, mode, false).firstOrNull() ?: emptyRoute
    }

    /**
     * Catches any exception from URL building, the network call or parsing, logs it and returns an
     * empty list, so callers see failure only as an empty result. The call is synchronous, so this
     * blocks the calling thread for up to the 10-second call timeout.
     */
    fun getRoutes(
        origin: String,
        destination: String,
        mode: String,
        alternatives: Boolean = true
    ): List<Pair<List<Pair<Double, Double>>, List<RouteStep>>> = try {
        getRoutesSafely(origin, destination, mode, alternatives)
    } catch (e: Exception) {
        Log.e("DIRECTIONS_ERROR", "Routes request failed: ${e.message}", e)
        emptyList()
    }

    private fun getRoutesSafely(
        origin: String,
        destination: String,
        mode: String,
        alternatives: Boolean
    ): List<Pair<List<Pair<Double, Double>>, List<RouteStep>>> {
        // Each parameter is URL-encoded so spaces and commas in addresses or "lat,lng" strings
        // survive in the query; for example "Main St, Springfield" becomes
        // "Main+St%2C+Springfield".
        val encodedOrigin = URLEncoder.encode(origin, "UTF-8")
        val encodedDestination = URLEncoder.encode(destination, "UTF-8")
        val encodedMode = URLEncoder.encode(mode, "UTF-8")
        val url = buildString {
            append("https://maps.googleapis.com/maps/api/directions/json?")
            append("origin=$encodedOrigin")
            append("&destination=$encodedDestination")
            append("&mode=$encodedMode")
            if (alternatives) append("&alternatives=true")
            append("&key=YOUR_API_KEY")
        }

        val requestBuilder = Request.Builder().url(url)
        androidPackage?.takeIf { it.isNotBlank() }?.let {
            requestBuilder.addHeader("X-Android-Package", it)
        }
        androidCert?.takeIf { it.isNotBlank() }?.let {
            requestBuilder.addHeader("X-Android-Cert", it)
        }

        val request = requestBuilder.build()
        // use closes the response on every return path, including the early returns below.
        client.newCall(request).execute().use { response ->
            val body = response.body?.string()
            if (body.isNullOrBlank()) {
                Log.w("DIRECTIONS_ERROR", "Directions response was empty.")
                return emptyList()
            }

            if (!response.isSuccessful) {
                Log.e("DIRECTIONS_ERROR", "Directions HTTP ${response.code}: $body")
                return emptyList()
            }

            val json = try {
                JSONObject(body)
            } catch (e: JSONException) {
                Log.e("DIRECTIONS_ERROR", "Invalid directions JSON: ${e.message}", e)
                return emptyList()
            }

            // A missing status reads as "", which fails the check like any other non-OK status.
            val status = json.optString("status", "")
            if (status != "OK") {
                val errorMessage = json.optString("error_message", "No error message")
                Log.e("DIRECTIONS_ERROR", "Directions API status=$status, message=$errorMessage")
                return emptyList()
            }

            val routes = json.optJSONArray("routes")
            if (routes == null || routes.length() == 0) {
                Log.w("DIRECTIONS_ERROR", "Directions response had no routes.")
                return emptyList()
            }

            Log.i("DIRECTIONS_INFO", "Directions API returned ${routes.length()} route(s) (alternatives=$alternatives)")
            val result = mutableListOf<Pair<List<Pair<Double, Double>>, List<RouteStep>>>()
            // At most three routes are parsed, and only the first leg of each is used. A route is
            // skipped without error if it lacks legs or steps.
            for (routeIdx in 0 until minOf(routes.length(), 3)) {
                val route = routes.optJSONObject(routeIdx) ?: continue
                val overviewPolyline = route.optJSONObject("overview_polyline")?.optString("points") ?: ""
                val legs = route.optJSONArray("legs") ?: continue
                if (legs.length() == 0) continue
                val leg = legs.optJSONObject(0) ?: continue
                val stepArray = leg.optJSONArray("steps") ?: continue
                if (stepArray.length() == 0) continue

                val steps = mutableListOf<RouteStep>()
                val stepPointLists = mutableListOf<List<Pair<Double, Double>>>()
                for (i in 0 until stepArray.length()) {
                    val step = stepArray.optJSONObject(i) ?: continue
                    val instruction = cleanHtml(step.optString("html_instructions", ""))
                    val distance = step.optJSONObject("distance")?.optString("text", "") ?: ""
                    val duration = step.optJSONObject("duration")?.optString("text", "") ?: ""
                    // Steps without a start coordinate are dropped entirely, whereas steps missing
                    // only a polyline are kept as instructions but add no geometry.
                    val startLoc = step.optJSONObject("start_location") ?: continue
                    if (!startLoc.has("lat") || !startLoc.has("lng")) continue

                    val endLoc = step.optJSONObject("end_location")
                    val startLat = startLoc.optDouble("lat")
                    val startLng = startLoc.optDouble("lng")
                    val stepPolylineEncoded = step.optJSONObject("polyline")?.optString("points") ?: ""
                    val stepPoints = if (stepPolylineEncoded.isNotBlank()) {
                        try {
                            decodePolyline(stepPolylineEncoded)
                        } catch (e: Exception) {
                            Log.w("DIRECTIONS_ERROR", "Failed to decode step[$i] polyline: ${e.message}")
                            emptyList()
                        }
                    } else {
                        emptyList()
                    }
                    if (stepPoints.isNotEmpty()) stepPointLists.add(stepPoints)

                    steps.add(
                        RouteStep(
                            instruction = instruction,
                            maneuver = step.optString("maneuver", ""),
                            distanceText = distance,
                            durationText = duration,
                            startLat = startLat,
                            startLng = startLng,
                            endLat = endLoc?.optDouble("lat") ?: startLat,
                            endLng = endLoc?.optDouble("lng") ?: startLng
                        )
                    )
                }

                // Per-step geometry is preferred; the overview polyline is decoded only when no
                // step yielded any points.
                val geometryPoints = RouteGeometryBuilder.concatenateStepGeometry(stepPointLists).also { pts ->
                    if (pts.isNotEmpty()) Log.d("DIRECTIONS_INFO", "Route[$routeIdx]: using per-step geometry (${pts.size} pts)")
                }.ifEmpty {
                    if (overviewPolyline.isNotBlank()) {
                        Log.w("DIRECTIONS_ERROR", "Route[$routeIdx]: no per-step geometry; falling back to overview_polyline")
                        try { decodePolyline(overviewPolyline) } catch (e: Exception) {
                            Log.e("DIRECTIONS_ERROR", "Failed to decode route[$routeIdx] overview polyline: ${e.message}", e)
                            emptyList()
                        }
                    } else {
                        Log.w("DIRECTIONS_ERROR", "Route[$routeIdx] had no geometry; skipping.")
                        emptyList()
                    }
                }

                // A route is returned only when it has both geometry and at least one step.
                if (geometryPoints.isNotEmpty() && steps.isNotEmpty()) {
                    result.add(Pair(geometryPoints, steps))
                    Log.d("DIRECTIONS_INFO", "Route[$routeIdx]: ${steps.size} steps, first='${steps[0].instruction}'")
                }
            }
            if (result.isEmpty()) Log.w("DIRECTIONS_ERROR", "Directions response had no valid routes after parsing.")
            return result
        }
    }

    /**
     * Strips tags, replaces a few entities, and inserts a space where a lowercase letter meets an
     * uppercase one. For example, "Turn <b>left</b>onto MainSt" becomes "Turn leftonto Main St".
     * The "Destination will" replacement adds a leading space so that text glued to it is
     * separated.
     */
    private fun cleanHtml(text: String): String {
        return text
            .replace(Regex("<[^>]*>"), "")
            .replace("&nbsp;", " ")
            .replace("&amp;", "and")
            .replace("&quot;", "\"")
            .replace("&#39;", "'")
            .replace("&apos;", "'")
            .replace("Destination will", " Destination will")
            .replace(Regex("([a-z])([A-Z])"), "$1 $2")
            .trim()
    }

    /**
     * Decodes the encoded polyline format. Each value is a run of 5-bit chunks offset by 63, with
     * bit 0x20 marking that another chunk follows. Values are deltas from the previous point, so
     * lat and lng are running totals, divided by 1E5 to give degrees. A string cut off mid-value
     * throws an index exception, which the callers catch.
     */
    private fun decodePolyline(encoded: String): List<Pair<Double, Double>> {
        val poly = mutableListOf<Pair<Double, Double>>()
        var index = 0
        val len = encoded.length
        var lat = 0
        var lng = 0

        while (index < len) {
            var shift = 0
            var result = 0
            var b: Int
            do {
                b = encoded[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)

            // The low bit carries the sign: result 4 decodes to 2, while result 3 decodes to (3
            // shr 1).inv() = -2.
            val dlat = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lat += dlat

            shift = 0
            result = 0
            do {
                b = encoded[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)

            val dlng = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lng += dlng

            poly.add(Pair(lat / 1E5, lng / 1E5))
        }
        return poly
    }
}
