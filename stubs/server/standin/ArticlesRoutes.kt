/*
 * Stand-in server (see StandInServer.kt): the articles backend of ArticlesApiService. The article feed (paged, filtered
 * by category, keyword or author), one article, its related articles, ratings, the categories of the drawer, keyword
 * suggestions for search, the hot-deals posts and the resolution of article/category links of the region's articles
 * site (https://articles-{instance}.example/...). Data: articles-{articles,categories,authors,posts}.json; an article
 * row keeps its ratings, a link path on the articles site, the ids of its author and category, and may keep widgets
 * (deal calendars, flight + hotel deals, products).
 */
package standin

import standin.StandInServer.Companion.error
import standin.StandInServer.Companion.ok

object ArticlesRoutes {
    fun register(server: StandInServer) {
        server.route("GET", "api/v1/article") { request ->
            val page = request.query["page"]?.toIntOrNull() ?: 1
            val size = request.query["size"]?.toIntOrNull() ?: 10
            val categoryId = request.query["categoryId"]?.toIntOrNull()
            val keyword = request.query["keywords"]?.lowercase()
            val authorId = request.query["authorId"]?.toIntOrNull()
            val found = articles(server.store).filter { row ->
                (categoryId == null || row.int("categoryId") == categoryId) &&
                    (authorId == null || row.int("authorId") == authorId) &&
                    (keyword == null || tags(row).any { it.lowercase() == keyword } ||
                        (row["title"] as String).lowercase().contains(keyword))
            }
            ok(mapOf("data" to found.drop((page - 1) * size).take(size).map { article(server, it, request.params["instance"]!!) }))
        }
        server.route("GET", "api/v1/article/categories") {
            ok(mapOf("categories" to server.store.table("articles-categories").map { category(it) }))
        }
        server.route("GET", "api/v1/article/autocomplete") { request ->
            val query = (request.query["query"] ?: "").lowercase()
            val keywords = articles(server.store).flatMap { tags(it) }.groupingBy { it }.eachCount()
                .filterKeys { it.lowercase().contains(query) }
                .map { (name, count) -> mapOf("name" to name, "count" to count) }
                .sortedByDescending { it["count"] as Int }
            ok(mapOf("data" to mapOf("keywords" to keywords)))
        }
        server.route("GET", "api/v1/article/posts") { request ->
            val instance = request.params["instance"]!!
            val days = server.store.table("articles-posts").groupBy { it["day"] as String }.toSortedMap(reverseOrder())
                .map { (day, posts) ->
                    mapOf("day" to day, "posts" to posts.map { post ->
                        post.filterKeys { it != "day" } + ("link" to (post["link"] as String?)?.replace("{instance}", instance))
                    })
                }
            ok(mapOf("days" to days))
        }
        server.route("GET", "api/v1/article/{id}") { request ->
            byId(server.store, request.params["id"])?.let { ok(mapOf("data" to article(server, it, request.params["instance"]!!))) }
                ?: error(404, "No such article")
        }
        server.route("GET", "api/v1/article/{id}/recommended") { request ->
            val current = byId(server.store, request.params["id"]) ?: return@route error(404, "No such article")
            val excluded = request.queryValues["excludedIds"].orEmpty().mapNotNull { it.toIntOrNull() } + current.int("id")
            val others = articles(server.store).filter { it.int("id") !in excluded && it["redirect"] != true }
            val related = others.filter { it.int("categoryId") == current.int("categoryId") } +
                others.filter { it.int("categoryId") != current.int("categoryId") }
            ok(mapOf("data" to related.take(4).map { article(server, it, request.params["instance"]!!) }))
        }
        server.route("POST", "api/v1/article/{id}/rating") { request ->
            val row = byId(server.store, request.params["id"]) ?: return@route error(404, "No such article")
            val rating = (request.jsonObject()["rating"] as? Number)?.toInt()
            if (rating == null || rating !in 1..5) return@route error(400, "Rating must be 1 to 5")
            row["ratings"] = ratings(row) + rating
            val (average, count) = rating(row)
            ok(mapOf("rating" to average, "ratingCount" to count))
        }
        server.route("GET", "api/v1/article/resolve/{path}") { request ->
            val path = request.params["path"]!!.trim('/')
            articles(server.store).firstOrNull { (it["link"] as String).trim('/') == path }
                ?.let { ok(mapOf("data" to article(server, it, request.params["instance"]!!))) }
                ?: error(404, "No article at /$path/")
        }
        server.route("GET", "api/v1/article/category/resolve/{path}") { request ->
            val segment = request.params["path"]!!.trim('/')
            server.store.table("articles-categories").firstOrNull {
                it["code"] == segment || (it["link"] as String).trim('/').substringAfterLast('/') == segment
            }?.let { ok(mapOf("category" to category(it))) } ?: error(404, "No category at $segment")
        }
    }

    /** The articles, newest first. */
    private fun articles(store: Store) = store.table("articles-articles").sortedByDescending { (it["date"] as String).toLong() }

    private fun byId(store: Store, id: String?) = store.table("articles-articles").firstOrNull { it.int("id") == id?.toIntOrNull() }

    private fun Map<String, Any?>.int(key: String) = (this[key] as Number?)?.toInt()

    private fun tags(row: Map<String, Any?>) = (row["tags"] as List<*>).map { it as String }

    private fun ratings(row: Map<String, Any?>) = (row["ratings"] as List<*>).map { (it as Number).toInt() }

    /** The average rating and the number of ratings; no average while nobody has rated. */
    private fun rating(row: Map<String, Any?>): Pair<Double?, Int> =
        ratings(row).let { (if (it.isEmpty()) null else it.average()) to it.size }

    private fun category(row: Map<String, Any?>) = mapOf(
        "id" to row["id"], "name" to row["name"], "subCategories" to emptyList<Any>(), "color" to row["color"],
        "link" to row["link"], "code" to row["code"]
    )

    /** An article as the app reads it (ArticleResponse), its link on the instance's articles site; its widgets as stored. */
    private fun article(server: StandInServer, row: Map<String, Any?>, instance: String): Map<String, Any?> {
        val store = server.store
        val author = store.table("articles-authors").firstOrNull { it.int("id") == row.int("authorId") }
        val category = store.table("articles-categories").firstOrNull { it.int("id") == row.int("categoryId") }
        val (average, count) = rating(row)
        return mapOf(
            "id" to row["id"], "date" to row["date"], "title" to row["title"], "slug" to row["slug"],
            "link" to "https://articles-$instance.example${row["link"]}",
            "author" to author, "category" to category?.let { category(it) },
            "tags" to tags(row).mapIndexed { index, name -> mapOf("id" to index + 1, "name" to name, "nameEn" to name) },
            "image" to row["image"], "thumbnail" to row["thumbnail"], "content" to row["content"],
            "calendars" to (row["calendars"] ?: emptyList<Any>()), "countryCodes" to (row["countryCodes"] ?: emptyList<Any>()), "redirect" to row["redirect"],
            "rating" to average, "ratingCount" to count.takeIf { it > 0 }, "menuItems" to row["menuItems"],
            "rtwCalendars" to (row["rtwCalendars"] ?: emptyList<Any>()), "products" to ConfigRoutes.withServer(row["products"] ?: emptyList<Any>(), server)
        )
    }
}
