// Stand-in for the data behind Google's Places API, Directions API and Roads API speed limits: the
// places and named roads around the app's start camera in Augusta, Georgia, read from
// standin-places.json (invented data), and the answers computed from them: word-prefix search,
// nearby search, shortest routes with turn-by-turn steps and encoded polylines, speed limits.
package com.dorranor.gps.standin

import java.io.File
import java.util.Locale
import java.util.PriorityQueue
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONObject

internal object StandInMap {
    class Pt(val lat: Double, val lng: Double)

    class Place(val id: String, val name: String, val address: String, val types: List<String>, val at: Pt) {
        val label get() = "$name, $address"
    }

    class Road(val name: String, val mph: Int, val points: List<Pt>) {
        val slug = name.lowercase().replace(Regex("[^a-z0-9]+"), "-")
    }

    /** A point on a road: the nearest to some point p, [meters] away from it, on segment [seg]. */
    class Snap(val road: Int, val seg: Int, val at: Pt, val meters: Double)

    private class Edge(val to: Int, val road: Int, val meters: Double, val seconds: Double)

    val roads: List<Road>
    val places: List<Place>

    init {
        val text = (javaClass.getResourceAsStream("standin-places.json")
            ?: File("stubs/com/dorranor/gps/standin/standin-places.json").inputStream()).use { it.readBytes().toString(Charsets.UTF_8) }
        val json = JSONObject(text)
        fun JSONArray.objects() = List(length()) { getJSONObject(it) }
        roads = json.getJSONArray("roads").objects().map { r ->
            val points = r.getJSONArray("points")
            Road(r.getString("name"), r.getInt("mph"), List(points.length()) { points.getJSONArray(it).let { p -> Pt(p.getDouble(0), p.getDouble(1)) } })
        }
        places = json.getJSONArray("places").objects().map { p ->
            val types = p.getJSONArray("types")
            Place(p.getString("id"), p.getString("name"), p.getString("address"), List(types.length()) { types.getString(it) },
                Pt(p.getDouble("lat"), p.getDouble("lng")))
        }
    }

    // --- Places API (New) ---

    private fun words(s: String) = s.lowercase().replace("'", "").split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }

    /** Places whose name and address hold a word starting with each word of the input; name hits first. */
    fun matches(input: String): List<Place> {
        val wanted = words(input)
        fun hit(s: String) = words(s).let { have -> wanted.all { w -> have.any { it.startsWith(w) } } }
        return if (wanted.isEmpty()) emptyList() else places.filter { hit(it.label) }.sortedBy { if (hit(it.name)) 0 else 1 }
    }

    fun autocomplete(input: String) = obj("suggestions" to matches(input).take(5).map {
        obj("placePrediction" to obj("place" to "places/${it.id}", "placeId" to it.id, "text" to obj("text" to it.label)))
    })

    /**
     * Only the location comes back, and no field mask is read. Google's Place Details (New)
     * returns the fields named in the X-Goog-FieldMask header and rejects a request that has none.
     */
    fun details(id: String) = places.find { it.id == id }?.let { obj("location" to latLng(it.at)) }

    fun nearby(body: JSONObject): Map<String, Any?> {
        val types = body.optJSONArray("includedTypes")?.let { a -> List(a.length()) { a.getString(it) } }.orEmpty()
        val max = body.optInt("maxResultCount", 20)
        if (max !in 1..20) throw Fail(400, "maxResultCount must be between 1 and 20")
        val circle = body.optJSONObject("locationRestriction")?.optJSONObject("circle")
            ?: throw Fail(400, "locationRestriction.circle is required")
        val center = circle.getJSONObject("center").let { Pt(it.getDouble("latitude"), it.getDouble("longitude")) }
        val radius = circle.optDouble("radius", 0.0)
        if (!(radius > 0 && radius <= 50000)) throw Fail(400, "radius must be more than 0 and at most 50000")
        // Results always come nearest first, and rankPreference is never read. Google's nearby
        // search ranks by popularity unless DISTANCE is asked for.
        val found = places.filter { types.isEmpty() || it.types.any(types::contains) }
            .map { it to meters(center, it.at) }.filter { it.second <= radius }.sortedBy { it.second }.take(max)
        // Each place carries only displayName and location, whatever the field mask asks. Google
        // returns the fields the mask lists.
        return obj("places" to found.map { (p, _) -> obj("displayName" to obj("text" to p.name, "languageCode" to "en"), "location" to latLng(p.at)) })
    }

    private fun latLng(p: Pt) = obj("latitude" to p.lat, "longitude" to p.lng)

    // --- geometry ---

    private fun meters(a: Pt, b: Pt): Double {
        val dLat = Math.toRadians(b.lat - a.lat)
        val dLng = Math.toRadians(b.lng - a.lng)
        val h = sin(dLat / 2).let { it * it } + cos(Math.toRadians(a.lat)) * cos(Math.toRadians(b.lat)) * sin(dLng / 2).let { it * it }
        return 2 * 6371008.8 * atan2(sqrt(h), sqrt(1 - h))
    }

    /** Compass bearing from a to b in degrees, 0 = north, 90 = east. */
    private fun bearing(a: Pt, b: Pt) =
        (Math.toDegrees(atan2((b.lng - a.lng) * cos(Math.toRadians(a.lat)), b.lat - a.lat)) + 360) % 360

    /** The point of segment a-b nearest p (flat projection, fine at a town's scale), to 1e-6 degree. */
    private fun project(p: Pt, a: Pt, b: Pt): Pt {
        val k = cos(Math.toRadians(p.lat))
        val dx = (b.lng - a.lng) * k
        val dy = b.lat - a.lat
        val len = dx * dx + dy * dy
        val t = if (len == 0.0) 0.0 else (((p.lng - a.lng) * k * dx + (p.lat - a.lat) * dy) / len).coerceIn(0.0, 1.0)
        return Pt(((a.lat + t * (b.lat - a.lat)) * 1e6).roundToLong() / 1e6, ((a.lng + t * (b.lng - a.lng)) * 1e6).roundToLong() / 1e6)
    }

    fun snap(p: Pt, usable: (Road) -> Boolean = { true }): Snap = roads.withIndex().filter { usable(it.value) }.flatMap { (r, road) ->
        road.points.zipWithNext().mapIndexed { s, (a, b) -> project(p, a, b).let { Snap(r, s, it, meters(p, it)) } }
    }.minBy { it.meters }

    /** Google's encoded polyline: 1e-5 degree deltas in 5-bit chunks, offset by 63. */
    private fun encode(points: List<Pt>) = buildString {
        var lastLat = 0L
        var lastLng = 0L
        fun put(delta: Long) {
            var v = if (delta < 0) (delta shl 1).inv() else delta shl 1
            while (v >= 0x20) { append(((0x20L or (v and 0x1f)) + 63).toInt().toChar()); v = v shr 5 }
            append((v + 63).toInt().toChar())
        }
        for (p in points) {
            val lat = (p.lat * 1e5).roundToLong()
            val lng = (p.lng * 1e5).roundToLong()
            put(lat - lastLat)
            put(lng - lastLng)
            lastLat = lat
            lastLng = lng
        }
    }

    // --- Directions API ---

    private val latLngText = Regex("""\s*(-?\d+(?:\.\d+)?)\s*,\s*(-?\d+(?:\.\d+)?)\s*""")
    private val modes = listOf("driving", "walking", "bicycling", "transit")

    /** A "lat,lng", "place_id:…" or a place's name or address: the point and an address for it. */
    private fun locate(s: String): Pair<Pt, String>? {
        latLngText.matchEntire(s)?.let {
            val p = Pt(it.groupValues[1].toDouble(), it.groupValues[2].toDouble())
            // A coordinate's address is the nearest road's name followed by a fixed ", Augusta,
            // GA", whereas Google reverse-geocodes a street address.
            return p to "${roads[snap(p).road].name}, Augusta, GA"
        }
        val place = if (s.startsWith("place_id:")) places.find { it.id == s.removePrefix("place_id:") } else matches(s).firstOrNull()
        return place?.let { it.at to it.label }
    }

    /** Meters per second on a road: a share of the speed limit by car or bus, a steady pace on foot or bike. */
    private fun speed(mode: String, road: Road) = when (mode) {
        "walking" -> 1.35
        "bicycling" -> 4.2
        "transit" -> road.mph * 0.44704 * 0.55
        else -> road.mph * 0.44704 * 0.85
    }

    /**
     * The key is never checked, and waypoints, avoid, departure_time and language are ignored, so
     * every route has one leg. Google answers REQUEST_DENIED when there is no valid key.
     */
    fun directions(q: Query): Map<String, Any?> {
        val mode = q.one("mode") ?: "driving"
        if (mode !in modes) throw Fail(400, "invalid mode $mode")
        val from = locate(q.one("origin") ?: throw Fail(400, "origin is required"))
        val to = locate(q.one("destination") ?: throw Fail(400, "destination is required"))
        if (from == null || to == null) return obj("status" to "NOT_FOUND", "routes" to emptyList<Any>())
        // no walking or cycling on the expressway
        val usable = { road: Road -> mode == "driving" || mode == "transit" || road.mph < 55 }
        val a = snap(from.first, usable)
        val b = snap(to.first, usable)
        val none = obj("status" to "ZERO_RESULTS", "routes" to emptyList<Any>())
        if (a.meters > 3000 || b.meters > 3000) return none
        val graph = Graph(mode, usable, listOf(a, b))
        val paths = graph.paths(graph.node(a.at), graph.node(b.at), if (q.one("alternatives") == "true") 3 else 1)
        if (paths.isEmpty()) return none
        val metric = q.one("units") == "metric"
        return obj("status" to "OK", "routes" to paths.map { graph.route(it, mode, metric, from, to) })
    }

    /** The road network with the snapped end points spliced into their roads. */
    private class Graph(mode: String, usable: (Road) -> Boolean, ends: List<Snap>) {
        val nodes = ArrayList<Pt>()
        private val ids = HashMap<Pair<Long, Long>, Int>()
        private val edges = HashMap<Int, MutableList<Edge>>()

        fun node(p: Pt) = ids.getOrPut((p.lat * 1e6).roundToLong() to (p.lng * 1e6).roundToLong()) { nodes.add(p); nodes.size - 1 }

        init {
            roads.forEachIndexed { r, road ->
                if (!usable(road)) return@forEachIndexed
                val points = road.points.flatMapIndexed { s, p ->
                    listOf(p) + ends.filter { it.road == r && it.seg == s }.sortedBy { meters(p, it.at) }.map { it.at }
                }
                points.zipWithNext().forEach { (p, q) ->
                    val u = node(p)
                    val v = node(q)
                    val m = meters(p, q)
                    if (u != v) {
                        // For transit, this stub drives the roads at 55% of the limit and gives
                        // its steps no transit_details. Google's transit routes follow scheduled
                        // lines instead.
                        edges.getOrPut(u) { mutableListOf() }.add(Edge(v, r, m, m / speed(mode, road)))
                        edges.getOrPut(v) { mutableListOf() }.add(Edge(u, r, m, m / speed(mode, road)))
                    }
                }
            }
        }

        private fun key(u: Int, v: Int) = minOf(u, v).toLong() shl 32 or maxOf(u, v).toLong()

        /** Fastest path (Dijkstra) as (node, edge leaving it) pairs; edges in [penalised] cost three times more. */
        private fun fastest(from: Int, to: Int, penalised: Set<Long>): List<Pair<Int, Edge>>? {
            val cost = DoubleArray(nodes.size) { Double.MAX_VALUE }
            val prev = arrayOfNulls<Pair<Int, Edge>>(nodes.size)
            val queue = PriorityQueue<Pair<Double, Int>>(compareBy { it.first })
            cost[from] = 0.0
            queue.add(0.0 to from)
            while (queue.isNotEmpty()) {
                val (c, u) = queue.poll()
                if (u == to) break
                if (c > cost[u]) continue
                for (e in edges[u].orEmpty()) {
                    val next = c + e.seconds * (if (key(u, e.to) in penalised) 3 else 1)
                    if (next < cost[e.to]) {
                        cost[e.to] = next
                        prev[e.to] = u to e
                        queue.add(next to e.to)
                    }
                }
            }
            if (from == to || prev[to] == null) return null
            return generateSequence(prev[to]) { prev[it.first] }.toList().reversed()
        }

        /** Up to [count] routes: the fastest, then ones that avoid the edges of those found before. */
        fun paths(from: Int, to: Int, count: Int): List<List<Pair<Int, Edge>>> {
            val found = ArrayList<List<Pair<Int, Edge>>>()
            val taken = HashSet<Long>()
            val penalised = HashSet<Long>()
            repeat(count + 2) {
                if (found.size == count) return found
                val path = fastest(from, to, penalised) ?: return found
                val meters = path.sumOf { it.second.meters }
                val shared = path.filter { key(it.first, it.second.to) in taken }.sumOf { it.second.meters }
                val seconds = path.sumOf { it.second.seconds }
                if (found.isEmpty() || (shared < 0.7 * meters && seconds < 1.6 * found[0].sumOf { it.second.seconds })) {
                    found.add(path)
                    path.forEach { taken.add(key(it.first, it.second.to)) }
                }
                path.forEach { penalised.add(key(it.first, it.second.to)) }
            }
            return found
        }

        /** A Directions API route: one step per stretch on one road, the turn onto it from the heading change. */
        fun route(path: List<Pair<Int, Edge>>, mode: String, metric: Boolean, from: Pair<Pt, String>, to: Pair<Pt, String>): Map<String, Any?> {
            val stretches = ArrayList<MutableList<Pair<Int, Edge>>>()
            for (hop in path) {
                if (stretches.lastOrNull()?.last()?.second?.road == hop.second.road) stretches.last().add(hop) else stretches.add(mutableListOf(hop))
            }
            var heading = 0.0
            val steps = stretches.mapIndexed { i, stretch ->
                val points = listOf(nodes[stretch[0].first]) + stretch.map { nodes[it.second.to] }
                val road = roads[stretch[0].second.road].name
                val start = bearing(points[0], points[1])
                val (html, maneuver) = if (i == 0) "Head <b>${compass(start)}</b> on <b>$road</b>" to null else turn(start - heading, road)
                heading = bearing(points[points.size - 2], points.last())
                val arrival = if (i == stretches.lastIndex) arrival(points[points.size - 2], points.last(), to.first) else ""
                obj("html_instructions" to html + arrival, "maneuver" to maneuver,
                    "distance" to distance(stretch.sumOf { it.second.meters }, metric),
                    "duration" to duration(stretch.sumOf { it.second.seconds }),
                    "start_location" to spot(points.first()), "end_location" to spot(points.last()),
                    "polyline" to obj("points" to encode(points)), "travel_mode" to mode.uppercase())
            }
            val points = listOf(nodes[path[0].first]) + path.map { nodes[it.second.to] }
            val summary = path.groupBy { it.second.road }.maxBy { (_, hops) -> hops.sumOf { it.second.meters } }.key
            return obj("summary" to roads[summary].name, "overview_polyline" to obj("points" to encode(points)),
                "legs" to listOf(obj("distance" to distance(path.sumOf { it.second.meters }, metric),
                    "duration" to duration(path.sumOf { it.second.seconds }),
                    "start_address" to from.second, "end_address" to to.second,
                    "start_location" to spot(points.first()), "end_location" to spot(points.last()), "steps" to steps)))
        }

        private fun spot(p: Pt) = obj("lat" to p.lat, "lng" to p.lng)

        private fun compass(b: Double) =
            listOf("north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest")[((b + 22.5) / 45).toInt() % 8]

        private fun turn(change: Double, road: String): Pair<String, String> {
            val d = ((change % 360) + 540) % 360 - 180
            val side = if (d < 0) "left" else "right"
            return when {
                abs(d) < 20 -> "Continue onto <b>$road</b>" to "straight"
                abs(d) < 45 -> "Slight <b>$side</b> onto <b>$road</b>" to "turn-slight-$side"
                abs(d) < 135 -> "Turn <b>$side</b> onto <b>$road</b>" to "turn-$side"
                else -> "Sharp <b>$side</b> onto <b>$road</b>" to "turn-sharp-$side"
            }
        }

        /** Google's note on the last step: the side of the road the destination lies on. */
        private fun arrival(a: Pt, b: Pt, goal: Pt): String {
            if (meters(b, goal) < 5) return ""
            val k = cos(Math.toRadians(b.lat))
            val cross = (b.lng - a.lng) * k * (goal.lat - a.lat) - (b.lat - a.lat) * (goal.lng - a.lng) * k
            return "<div style=\"font-size:0.9em\">Destination will be on the ${if (cross > 0) "left" else "right"}</div>"
        }

        private fun distance(m: Double, metric: Boolean): Map<String, Any?> {
            val text = when {
                metric && m < 1000 -> "${m.roundToInt()} m"
                metric -> String.format(Locale.US, "%.1f km", m / 1000)
                m < 160.9 -> "${(m * 3.28084).roundToInt()} ft"
                else -> String.format(Locale.US, "%.1f mi", m / 1609.344)
            }
            return obj("text" to text, "value" to m.roundToInt())
        }

        private fun duration(s: Double): Map<String, Any?> {
            val minutes = maxOf(1, (s / 60).roundToInt())
            fun n(v: Int, unit: String) = "$v $unit${if (v == 1) "" else "s"}"
            val text = if (minutes < 60) n(minutes, "min") else n(minutes / 60, "hour") + (if (minutes % 60 > 0) " " + n(minutes % 60, "min") else "")
            return obj("text" to text, "value" to s.roundToInt())
        }
    }

    // --- Roads API ---

    private fun segmentId(road: Int, seg: Int) = "sr-${roads[road].slug}-$seg"

    fun speedLimits(q: Query): Map<String, Any?> {
        val kph = (q.one("units") ?: "KPH").uppercase() != "MPH"
        val path = q.one("path")
        val ids = q["placeId"].orEmpty()
        // Neither the key nor the number of path points or placeIds is checked, while the Roads
        // API takes at most 100 of each.
        if (path == null && ids.isEmpty()) throw Fail(400, "path or placeId is required")
        // points more than 200 m from any road are dropped
        val snapped = path?.split('|')?.mapIndexedNotNull { i, s ->
            val m = latLngText.matchEntire(s) ?: throw Fail(400, "invalid path point '$s'")
            snap(Pt(m.groupValues[1].toDouble(), m.groupValues[2].toDouble())).takeIf { it.meters <= 200 }?.let { i to it }
        }
        // Segment ids are built here from sr-, the road's slug and the segment index, and are not
        // Google place IDs.
        val limits = (snapped.orEmpty().map { segmentId(it.second.road, it.second.seg) } + ids).distinct().mapNotNull { id ->
            roads.find { (id.removePrefix("sr-${it.slug}-").toIntOrNull() ?: -1) in 0 until it.points.lastIndex }?.let {
                obj("placeId" to id, "speedLimit" to if (kph) (it.mph * 1.609344).roundToInt() else it.mph, "units" to if (kph) "KPH" else "MPH")
            }
        }
        return obj("speedLimits" to limits, "snappedPoints" to snapped?.map { (i, s) ->
            obj("location" to latLng(s.at), "originalIndex" to i, "placeId" to segmentId(s.road, s.seg))
        })
    }
}
