/*
 * Stand-in server (see StandInServer.kt): the white-label config that the app downloads at start (its instances, one
 * a region, each with the backend URL that the app then calls), each instance's market settings and the documents
 * that they name.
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
        // The documents (terms, privacy, insurance) at the addresses that a market's settings name: a one-page PDF
        server.route("GET", "web/{market}/{file}", api = false) { request -> document(server, request) }
        server.route("GET", "web/{market}/en/{file}", api = false) { request -> document(server, request) }
    }

    private fun document(server: StandInServer, request: StandInServer.Request): StandInServer.Response {
        val markets = withServer(seed("market-settings.json"), server) as Map<*, *>
        val settings = (markets[request.params["market"]] as? Map<*, *>)?.get("staticDataDto") as? Map<*, *>
        val address = server.baseUrl + request.path.joinToString("/")
        val name = settings?.entries?.firstOrNull { it.value == address }?.key ?: return error(404, "No such document")
        return StandInServer.Response(200, null, "application/pdf", pdf("$name (${request.params["market"]})"))
    }

    /** A PDF of one A4 page that reads [title] (ASCII). */
    private fun pdf(title: String): ByteArray {
        val text = "BT /F1 18 Tf 72 770 Td (${title.replace(Regex("[()\\\\]")) { "\\" + it.value }}) Tj ET"
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${text.length} >>\nstream\n$text\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        )
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, body -> out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.US_ASCII)
    }

    /** The seed with "{server}" in its strings replaced by this server's address. */
    fun withServer(value: Any?, server: StandInServer): Any? = when (value) {
        is String -> value.replace("{server}", server.baseUrl)
        is Map<*, *> -> value.entries.associate { it.key to withServer(it.value, server) }
        is List<*> -> value.map { withServer(it, server) }
        else -> value
    }
}
