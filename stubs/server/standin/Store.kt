/*
 * Stand-in server (see StandInServer.kt): its in-memory data. Each table is a seed file of stubs/server/data/standin
 * (a JSON array of objects), loaded on first use and then changed in place by the routes.
 */
package standin

class Store {
    private val tables = mutableMapOf<String, MutableList<MutableMap<String, Any?>>>()
    private var lastId = 1000L

    fun table(name: String): MutableList<MutableMap<String, Any?>> = tables.getOrPut(name) {
        (StandInServer.seed("$name.json") as List<*>).map { row ->
            (row as Map<*, *>).entries.associate { it.key.toString() to it.value }.toMutableMap()
        }.toMutableList()
    }

    fun newId() = ++lastId
}
