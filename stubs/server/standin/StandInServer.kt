/*
 * Stand-in for the app's backend and for the CDN that hands out its white-label config: a small HTTP server on this
 * machine (JDK HttpServer on 127.0.0.1, a free port), written from the app's Retrofit services and their callers. It
 * keeps its data in memory, seeded from the JSON files in stubs/server/data/standin, and does the work the app asks for (paging,
 * search, log-in sessions on a cookie, passengers, reservations). Each area registers its routes in its own file.
 */
package standin

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.Executors

class StandInServer private constructor() {
    class Request(
        val method: String,
        val path: List<String>,
        val params: Map<String, String>,
        val query: Map<String, String>,
        val headers: Map<String, String>,
        val body: String,
        val session: Session,
        /** Every value of each query key, in order (a list sent as a repeated key). */
        val queryValues: Map<String, List<String>> = emptyMap()
    ) {
        /** The request body as JSON: a Map, List, String, Double, Boolean or null. */
        fun json(): Any? = if (body.isBlank()) null else StandInServer.json.fromJson(body)
        fun jsonObject(): Map<String, Any?> = (json() as? Map<*, *>)?.entries?.associate { it.key.toString() to it.value } ?: emptyMap()
        /** The instance (region) that the app has selected, from the X-WL-INSTANCE header. */
        val instance get() = headers["x-wl-instance"]
    }

    class Response(val status: Int, val body: String?, val contentType: String = "application/json; charset=utf-8", val bytes: ByteArray? = body?.toByteArray()) {
        val headers = mutableMapOf<String, String>()
    }

    /** A browser-like session kept on the SESSION cookie; userId is set once the user logs in. */
    class Session(val id: String) {
        var userId: Long? = null
    }

    private class Route(val method: String, val pattern: List<String>, val handler: (Request) -> Response)

    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val routes = mutableListOf<Route>()
    private val sessions = mutableMapOf<String, Session>()
    val baseUrl get() = "http://127.0.0.1:${http.address.port}/"
    val requests = mutableListOf<String>()
    lateinit var store: Store
        private set

    /**
     * Adds a route; a pattern holds literal segments and {name} placeholders, matched against the request path below
     * the instance's backend path /{instance}/ (sk, cz: one segment, as the app's URL rewrite expects) for API routes
     * (api = true), or from the root otherwise. A trailing "/" is ignored.
     */
    fun route(method: String, pattern: String, api: Boolean = true, handler: (Request) -> Response) {
        val segments = pattern.trim('/').split('/').filter { it.isNotEmpty() }
        routes += Route(method, (if (api) listOf("{instance}") else emptyList<String>()) + segments, handler)
    }

    /** Starts the host anew: an empty store seeded from the data files, no sessions, no request log. */
    @Synchronized
    fun reset() {
        store = Store()
        sessions.clear()
        requests.clear()
    }

    /** Marks the order with this order id paid, as a payment would; only a test calls it, no route does. */
    @Synchronized
    fun markPaid(orderId: String) {
        store.table("reservations-orders").single { it["orderId"] == orderId }["paid"] = true
    }

    private fun handle(exchange: HttpExchange) {
        val response = try {
            val uri = exchange.requestURI
            val path = uri.rawPath.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
            val query = (uri.rawQuery ?: "").split('&').filter { it.contains('=') }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }
            val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
            val cookie = headers["cookie"]?.split(';')?.map { it.trim() }?.firstOrNull { it.startsWith("SESSION=") }?.substringAfter('=')
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            synchronized(this) {
                requests += "${exchange.requestMethod} ${uri.rawPath}"
                val session = sessions[cookie] ?: Session(UUID.randomUUID().toString()).also { sessions[it.id] = it }
                val match = routes.asSequence().mapNotNull { route -> match(route, exchange.requestMethod, path)?.let { route to it } }.firstOrNull()
                val result = match?.let { (route, params) ->
                    route.handler(Request(exchange.requestMethod, path, params, query, headers, body, session, queryValues(uri.rawQuery)))
                } ?: error(404, "No such resource: ${exchange.requestMethod} ${uri.rawPath}")
                if (session.id != cookie) result.headers["Set-Cookie"] = "SESSION=${session.id}; Path=/; Max-Age=31536000"
                result
            }
        } catch (e: Exception) {
            e.printStackTrace()
            error(500, e.toString())
        }
        response.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        val bytes = response.bytes
        if (bytes != null) exchange.responseHeaders.add("Content-Type", response.contentType)
        exchange.sendResponseHeaders(response.status, if (bytes == null || bytes.isEmpty()) -1 else bytes.size.toLong())
        bytes?.let { exchange.responseBody.write(it) }
        exchange.close()
    }

    private fun queryValues(rawQuery: String?) = (rawQuery ?: "").split('&').filter { it.contains('=') }.groupBy(
        { URLDecoder.decode(it.substringBefore('='), "UTF-8") }, { URLDecoder.decode(it.substringAfter('='), "UTF-8") })

    private fun match(route: Route, method: String, path: List<String>): Map<String, String>? {
        if (route.method != method || route.pattern.size != path.size) return null
        val params = mutableMapOf<String, String>()
        route.pattern.zip(path).forEach { (pattern, segment) ->
            if (pattern.startsWith("{")) params[pattern.trim('{', '}')] = segment
            else if (pattern != segment) return null
        }
        return params
    }

    companion object {
        private val moshi = Moshi.Builder().build()
        val json = moshi.adapter(Any::class.java).serializeNulls()

        /** The one server of this test JVM, started on first use with every area's routes. */
        val instance: StandInServer by lazy {
            StandInServer().apply {
                http.executor = Executors.newCachedThreadPool()
                reset()
                ConfigRoutes.register(this)
                ProfileRoutes.register(this)
                FlightsRoutes.register(this)
                ReservationsRoutes.register(this)
                ArticlesRoutes.register(this)
                DynamicCombinationsRoutes.register(this)
                http.createContext("/") { handle(it) }
                http.start()
            }
        }

        fun ok(body: Any?) = Response(200, json.toJson(body))
        fun noContent() = Response(204, null)
        fun html(body: String) = Response(200, body, "text/html; charset=utf-8")
        fun error(status: Int, message: String) = Response(status, json.toJson(mapOf("error" to true, "errorMsg" to message)))

        /** A seed file of stubs/server/data/standin as JSON, read anew for each store. */
        fun seed(name: String): Any? =
            StandInServer::class.java.getResourceAsStream("/standin/$name")!!.use { json.fromJson(it.readBytes().toString(Charsets.UTF_8)) }
    }
}
