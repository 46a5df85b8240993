package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * The server's seed data: one JSON file a content area under resources/seed, read at start.
 * Times in the seed are minutes from the server's start, so the guide and events stay current.
 */
class Seed(private val files: Map<String, JsonObject>) {
    val startMillis: Long = System.currentTimeMillis()

    fun array(name: String): JsonArray =
        files.values.firstNotNullOfOrNull { it.getAsJsonArray(name) } ?: JsonArray()

    companion object {
        val FILES = listOf("accounts", "tv", "vod", "live_events", "home")

        fun load(): Seed = Seed(
            FILES.mapNotNull { name ->
                Seed::class.java.getResourceAsStream("/seed/$name.json")?.use { name to JsonParser.parseReader(it.reader()).asJsonObject }
            }.toMap()
        )
    }
}

/** Each content area adds its routes here. */
object Routes {
    val all: List<StubServer.(Seed) -> Unit> = listOf(
        StubServer::accountRoutes,
        StubServer::liveEventRoutes,
        StubServer::tvRoutes,
        StubServer::vodRoutes,
        StubServer::homeRoutes,
        StubServer::loginRoutes,
    )
}
