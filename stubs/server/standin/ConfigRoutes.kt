/*
 * Stand-in server (see StandInServer.kt): the white-label config that the app downloads at start (its instances, one
 * a region, each with the backend URL that the app then calls) and each instance's market settings.
 */
package standin

import standin.StandInServer.Companion.error
import standin.StandInServer.Companion.ok
import standin.StandInServer.Companion.seed

object ConfigRoutes {
    fun register(server: StandInServer) {
        server.route("GET", "white-labels/{file}", api = false) { request ->
            val config = withServer(seed("white-label.json"), server) as Map<*, *>
            if (request.params["file"] == "${config["uid"]}.json") ok(config) else error(404, "No such white label")
        }
        server.route("GET", "shared-data-resource/market-settings") { request ->
            val markets = withServer(seed("market-settings.json"), server) as Map<*, *>
            markets[request.params["instance"]]?.let { ok(it) } ?: error(404, "No such instance")
        }
    }

    /** The seed with "{server}" in its strings replaced by this server's address. */
    fun withServer(value: Any?, server: StandInServer): Any? = when (value) {
        is String -> value.replace("{server}", server.baseUrl)
        is Map<*, *> -> value.entries.associate { it.key to withServer(it.value, server) }
        is List<*> -> value.map { withServer(it, server) }
        else -> value
    }
}
