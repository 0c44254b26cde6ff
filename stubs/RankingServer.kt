/*
 * Stand-in for the ranking API that ApiManager names, which can't be reached from this machine.
 * It listens on loopback only and serves GET of the latest season's pilot ranking (user.json) and
 * team ranking (team.json), computed on each request from a data file (see sample-data.json): one
 * season and its pilots, each with a team, the platforms it plays on and its points. Any other path
 * gets 404; a data file that can't be read gets 500.
 */
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class RankingServer(private val dataFile: File, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** Scheme, host and port, as ApiManager's setting takes them. */
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            val prefix = "/ranking-app/rpoints/~latest/"
            val (status, body) = when {
                exchange.requestMethod != "GET" -> 405 to "GET only"
                exchange.requestURI.path == prefix + "user.json" -> answer { pilotRanking(it) }
                exchange.requestURI.path == prefix + "team.json" -> answer { teamRanking(it) }
                else -> 404 to "Not found"
            }
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(ranking: (JsonObject) -> String): Pair<Int, String> =
        try {
            200 to ranking(JsonParser.parseString(dataFile.readText()).asJsonObject)
        } catch (e: Exception) {
            500 to "Data file: ${e.message}"
        }

    /** Pilots by points, highest first, ties by id; each pilot goes out without its points. */
    private fun pilotRanking(data: JsonObject): String {
        val pilots = data["pilots"].asJsonArray.map { it.asJsonObject }
            .sortedWith(compareByDescending<JsonObject> { it["points"].asInt }.thenBy { it["id"].asString })
        return document(data["season"], "user", pilots.map { pilot ->
            pilot.deepCopy().apply { remove("points") } to pilot["points"].asInt
        })
    }

    /** Teams by the sum of their pilots' points, highest first, ties by id. */
    private fun teamRanking(data: JsonObject): String {
        val teams = LinkedHashMap<Long, Pair<JsonObject, Int>>()
        for (pilot in data["pilots"].asJsonArray.map { it.asJsonObject }) {
            val team = pilot["team"]?.takeIf { it.isJsonObject }?.asJsonObject ?: continue
            val points = pilot["points"].asInt + (teams[team["id"].asLong]?.second ?: 0)
            teams[team["id"].asLong] = team to points
        }
        return document(data["season"], "team", teams.entries
            .sortedWith(compareByDescending<Map.Entry<Long, Pair<JsonObject, Int>>> { it.value.second }.thenBy { it.key })
            .map { it.value })
    }

    /** Ranks 1, 2, 3 … in the given order, with no shared ranks. */
    private fun document(season: JsonElement, key: String, ranked: List<Pair<JsonObject, Int>>): String {
        val rpoints = JsonArray()
        ranked.forEachIndexed { index, (entry, points) ->
            rpoints.add(JsonObject().apply {
                addProperty("rank", index + 1)
                addProperty("points", points)
                addProperty("offset", index)
                addProperty("badge", "")
                add(key, entry)
            })
        }
        return JsonObject().apply {
            add("season", season)
            addProperty("starting_offset", 0)
            add("rpoints", rpoints)
        }.toString()
    }
}
