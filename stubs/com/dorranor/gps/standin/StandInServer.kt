// Stand-in for Google's web services (Places API autocomplete, place details and nearby search; the
// Directions API; the Roads API's speed limits) and the ElevenLabs text-to-speech API, which can't be
// reached here: one HTTPS server on 127.0.0.1:443 answering from standin-places.json (StandInMap) and
// synthesizing audio (StandInVoice). The app's URLs stay as written: pom.xml's surefire argLine points
// the JVM at this server (-Djdk.net.hosts.file, -Djavax.net.ssl.trustStore); the trust store's key
// entry, made by keytool at build time, is also this server's key.
package com.dorranor.gps.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.concurrent.thread
import org.json.JSONException
import org.json.JSONObject

/** An answer other than 200: the handlers throw it, the server turns it into a JSON error. */
internal class Fail(val code: Int, message: String) : Exception(message)

/** Query parameters by name; a name may repeat (placeId=…&placeId=…). */
internal typealias Query = Map<String, List<String>>

internal fun Query.one(name: String): String? = this[name]?.firstOrNull()

/** A JSON object without its null members. */
internal fun obj(vararg members: Pair<String, Any?>): Map<String, Any?> = members.filter { it.second != null }.toMap()

object StandInServer {
    private const val STARTED = "standin.server"
    private val requestLog = ArrayList<Map<String, String>>()
    private val ttsLog = ArrayList<Map<String, String>>()
    private val ttsPath = Regex("/v1/text-to-speech/([^/]+)(/stream)?")

    /**
     * Robolectric loads this object again in each sandbox's class loader. Every copy hands over to
     * the copy in the system class loader, so one server runs per JVM and every caller, in or out
     * of a sandbox, reads the same records (lists of maps of strings: JDK types all loaders share).
     */
    private val home: Any by lazy {
        runCatching { Class.forName(javaClass.name, true, ClassLoader.getSystemClassLoader()).getField("INSTANCE").get(null) }
            .getOrNull() ?: this
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> atHome(getter: String, here: () -> T): T = if (home === this) here() else try {
        home.javaClass.getMethod(getter).invoke(home) as T
    } catch (e: InvocationTargetException) {
        throw e.targetException
    }

    /** Requests that reached the server, oldest first (the last 10,000): method, path, query (decoded), body. */
    val requests: List<Map<String, String>>
        get() = atHome("getRequests") { synchronized(requestLog) { requestLog.toList() } }

    /** Text-to-speech requests answered with audio, oldest first: voiceId, text, format, modelId. */
    val ttsRequests: List<Map<String, String>>
        get() = atHome("getTtsRequests") { synchronized(ttsLog) { ttsLog.toList() } }

    /** Starts the server once per JVM; later calls, from any class loader, return at once. */
    fun start(): Unit = atHome("start") { startHere() }

    @Synchronized
    private fun startHere() {
        if (System.getProperty(STARTED) != null) return
        StandInMap.places // reads the data file now, so a missing file fails here
        val store = System.getProperty("javax.net.ssl.trustStore")
            ?: error("no -Djavax.net.ssl.trustStore: run through Maven (pom.xml's surefire argLine)")
        val password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply { File(store).inputStream().use { load(it, password) } }
        // TLS of the first security provider: Conscrypt once Robolectric has installed it (SunJSSE then
        // fails to set up its EC groups); an engine made now settles SunJSSE's setup while it still can
        val ssl = SSLContext.getInstance("TLS").apply {
            init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }.keyManagers, null, null)
            createSSLEngine()
        }
        val ip = System.getProperty("standin.ip", "127.0.0.1")
        val server = try {
            HttpsServer.create(InetSocketAddress(ip, 443), 0)
        } catch (e: BindException) {
            throw IllegalStateException("$ip:443 is taken (a stand-in server of another test JVM?)", e)
        }
        server.httpsConfigurator = HttpsConfigurator(ssl)
        server.executor = Executors.newCachedThreadPool { Thread(it, "standin-server").apply { isDaemon = true } }
        server.createContext("/") { handle(it) }
        // the dispatcher thread inherits daemon status from the thread that starts the server
        thread(isDaemon = true) { server.start() }.join()
        System.setProperty(STARTED, "https://$ip:443")
    }

    private fun record(log: MutableList<Map<String, String>>, entry: Map<String, String>) = synchronized(log) {
        log.add(entry)
        if (log.size > 10_000) log.removeAt(0)
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        try {
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val query = decode(ex.requestURI.rawQuery)
            record(requestLog, mapOf("method" to ex.requestMethod, "path" to path,
                "query" to URLDecoder.decode(ex.requestURI.rawQuery ?: "", "UTF-8"), "body" to body))
            fun need(method: String) { if (ex.requestMethod != method) throw Fail(405, "${ex.requestMethod} not allowed on $path") }
            val tts = ttsPath.matchEntire(path)
            if (tts != null) {
                need("POST")
                return speak(ex, tts.groupValues[1], tts.groupValues[2].isNotEmpty(), query, body)
            }
            val placeId = path.removePrefix("/v1/places/").takeIf { it != path }
            val answer = when {
                path == "/v1/places:autocomplete" -> { need("POST"); StandInMap.autocomplete(JSONObject(body).optString("input")) }
                path == "/v1/places:searchNearby" -> { need("POST"); StandInMap.nearby(JSONObject(body)) }
                placeId != null -> { need("GET"); StandInMap.details(placeId) ?: throw Fail(404, "no place $placeId") }
                path == "/maps/api/directions/json" -> { need("GET"); StandInMap.directions(query) }
                path == "/v1/speedLimits" -> { need("GET"); StandInMap.speedLimits(query) }
                else -> throw Fail(404, "no stand-in for ${ex.requestMethod} $path")
            }
            send(ex, 200, answer)
        } catch (e: Fail) {
            runCatching { send(ex, e.code, error(path, e.code, e.message.orEmpty())) }
        } catch (e: JSONException) {
            runCatching { send(ex, 400, error(path, 400, "bad JSON: ${e.message}")) }
        } catch (e: Throwable) {
            runCatching { send(ex, 500, error(path, 500, e.toString())) }
        } finally {
            ex.close()
        }
    }

    private fun decode(raw: String?): Query = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .map { it.split('=', limit = 2).map { part -> URLDecoder.decode(part, "UTF-8") } }
        .groupBy({ it[0] }, { it.getOrElse(1) { "" } })

    /** ElevenLabs POST /v1/text-to-speech/{voice_id}[/stream]?output_format=… */
    private fun speak(ex: HttpExchange, voiceId: String, stream: Boolean, query: Query, body: String) {
        // Any non-blank key and any voice id are accepted. ElevenLabs answers 401 for an invalid
        // key and an error for an unknown voice.
        if (ex.requestHeaders.getFirst("xi-api-key").isNullOrBlank()) throw Fail(401, "missing xi-api-key header")
        val json = JSONObject(body)
        val text = if (json.isNull("text")) "" else json.optString("text").trim()
        if (text.isEmpty()) throw Fail(400, "text is required")
        val format = query.one("output_format") ?: "mp3_44100_128"
        val speed = json.optJSONObject("voice_settings")?.optDouble("speed", 1.0) ?: 1.0
        val audio = StandInVoice.synthesize(text, format, speed) ?: throw Fail(400, "unsupported output_format $format")
        record(ttsLog, mapOf("voiceId" to voiceId, "text" to text, "format" to format, "modelId" to json.optString("model_id")))
        ex.responseHeaders.set("Content-Type", audio.contentType)
        ex.sendResponseHeaders(200, if (stream) 0 else audio.bytes.size.toLong()) // 0: chunked
        ex.responseBody.write(audio.bytes)
    }

    private fun send(ex: HttpExchange, code: Int, answer: Map<String, Any?>) {
        val bytes = JSONObject(answer).toString().toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json; charset=UTF-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    /** The error body each service uses: ElevenLabs' detail, the Directions API's status, Google's error. */
    private fun error(path: String, code: Int, message: String): Map<String, Any?> {
        val status = mapOf(400 to "INVALID_ARGUMENT", 401 to "UNAUTHENTICATED", 404 to "NOT_FOUND", 405 to "METHOD_NOT_ALLOWED")[code] ?: "INTERNAL"
        return when {
            path.startsWith("/v1/text-to-speech/") -> obj("detail" to obj("status" to status.lowercase(), "message" to message))
            path.startsWith("/maps/api/") -> obj("status" to if (code == 400) "INVALID_REQUEST" else "UNKNOWN_ERROR",
                "error_message" to message, "routes" to emptyList<Any>())
            else -> obj("error" to obj("code" to code, "message" to message, "status" to status))
        }
    }
}
