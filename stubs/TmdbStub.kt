// Stand-in for TMDB's REST API v3, which can't be reached here: a small HTTP server that answers
// the seven calls of MovieApiService from the catalogue in stubs/tmdb-data.json (or the file named
// by the system property tmdb.stub.data). Every answer is computed from that file and the request.
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class TmdbStub(dataFile: File = File(System.getProperty("tmdb.stub.data") ?: "stubs/tmdb-data.json")) {
    private val data = JsonParser().parse(dataFile.readText()).asJsonObject
    private val movies = data.getAsJsonArray("movies").map { it.asJsonObject }
    private val shows = data.getAsJsonArray("tv").map { it.asJsonObject }
    private val people = data.getAsJsonArray("people").map { it.asJsonObject }

    /** Starts serving on 127.0.0.1 (port 0 takes a free one); the base URL is http://127.0.0.1:<port>/3/. */
    fun start(port: Int = 0): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/3/") { exchange -> exchange.use { handle(it) } }
        server.start()
        return server
    }

    private fun handle(exchange: HttpExchange) {
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }.associate {
            val (key, value) = it.split("=", limit = 2)
            key to URLDecoder.decode(value, "UTF-8")
        }
        val path = exchange.requestURI.path.removePrefix("/3/").trimEnd('/').split("/")
        val append = query["append_to_response"]?.split(",").orEmpty()
        val (status, body) = when {
            // Any non-empty api_key is accepted here, whereas TMDB rejects a key it does not
            // recognise with this same 401 and status_code 7.
            query["api_key"].isNullOrEmpty() ->
                401 to error(7, "Invalid API key: You must be granted a valid key.")
            path.size == 2 && path[0] == "search" -> search(path[1], query["query"].orEmpty())
            path.size == 2 -> details(path[0], path[1].toIntOrNull(), append)
            else -> null
        } ?: (404 to error(34, "The resource you requested could not be found."))
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json;charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun error(code: Int, message: String) = JsonObject().apply {
        addProperty("status_code", code)
        addProperty("status_message", message)
        addProperty("success", false)
    }

    private fun search(kind: String, text: String): Pair<Int, JsonObject>? {
        val (items, nameKey, summary) = when (kind) {
            "movie" -> Triple(movies, "title", ::movieSummary)
            "tv" -> Triple(shows, "name", ::showSummary)
            "person" -> Triple(people, "name", ::personSummary)
            else -> return null
        }
        val matches = items.filter { text.isNotEmpty() && it.get(nameKey).asString.contains(text, ignoreCase = true) }
        // This always returns page 1 with the first 20 matches and ignores any page parameter,
        // unlike TMDB, which returns the page that was asked for.
        return 200 to JsonObject().apply {
            addProperty("page", 1)
            add("results", array(matches.take(PAGE_SIZE).map(summary)))
            addProperty("total_pages", (matches.size + PAGE_SIZE - 1) / PAGE_SIZE)
            addProperty("total_results", matches.size)
        }
    }

    private fun details(kind: String, id: Int?, append: List<String>): Pair<Int, JsonObject>? {
        val body = when (kind) {
            "movie" -> movies.byId(id)?.let { titleDetails(movieSummary(it), it, append) }
            "tv" -> shows.byId(id)?.let { titleDetails(showSummary(it), it, append) }
            "person" -> people.byId(id)?.let { person ->
                copy(person).apply {
                    val credited = { titles: List<JsonObject> -> titles.filter { it.cast().contains(id) } }
                    if ("movie_credits" in append) add("movie_credits", castOf(credited(movies).map(::movieSummary)))
                    if ("tv_credits" in append) add("tv_credits", castOf(credited(shows).map(::showSummary)))
                }
            }
            else -> null
        } ?: return null
        return 200 to body
    }

    /**
     * Details hold only the summary fields plus the appended parts, while TMDB returns the full
     * record for the movie or show.
     */
    private fun titleDetails(summary: JsonObject, title: JsonObject, append: List<String>) = summary.apply {
        if ("credits" in append) add("credits", castOf(title.cast().mapNotNull { people.byId(it) }.map(::personSummary)))
        if ("videos" in append) add("videos", JsonObject().apply { add("results", title.get("videos") ?: JsonArray()) })
    }

    private fun movieSummary(movie: JsonObject) = pick(movie, "id", "title", "release_date", "overview", "poster_path")
    private fun showSummary(show: JsonObject) = pick(show, "id", "name", "first_air_date", "overview", "poster_path")
    private fun personSummary(person: JsonObject) = pick(person, "id", "name", "profile_path")

    private fun pick(source: JsonObject, vararg keys: String) = JsonObject().apply {
        keys.forEach { key -> source.get(key)?.let { add(key, it) } }
    }

    private fun copy(source: JsonObject) = JsonObject().apply { source.entrySet().forEach { (k, v) -> add(k, v) } }
    /**
     * Credits here hold only a cast list, with no crew array as TMDB's credits responses have.
     */
    private fun castOf(items: List<JsonObject>) = JsonObject().apply { add("cast", array(items)) }
    private fun array(items: List<JsonObject>) = JsonArray().apply { items.forEach(::add) }
    private fun JsonObject.cast() = getAsJsonArray("cast")?.map { it.asInt }.orEmpty()
    private fun List<JsonObject>.byId(id: Int?) = firstOrNull { id != null && it.get("id").asInt == id }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
