/*
 * Stand-in for the operator API's home screen part: the banners of each platform and the account's
 * continue watching list. Both name their items by kind (the app's banner kinds) and id; the app
 * reads the items through the TV and VOD routes. An episode is part-watched when the account has a
 * position for it and has not finished it.
 */
package stubs.server

import com.google.gson.JsonObject

fun StubServer.homeRoutes(seed: Seed) {
    val banners = seed.array("banners").map { it.asJsonObject }
    val shows = seed.array("tvShows").map { it.asJsonObject }

    fun episodeIds(show: JsonObject): List<Int> =
        (show.getAsJsonArray("episodes")?.map { it.asJsonObject }
            ?: show.getAsJsonArray("seasons")?.flatMap { s -> s.asJsonObject.getAsJsonArray("episodes").map { it.asJsonObject } })
            .orEmpty().map { it["id"].asInt }

    route("GET", "/api/banners") { request ->
        request.requireAccount()
        val platform = request.string("platform") ?: throw ApiError(400, "BAD_REQUEST", "platform is required")
        banners.filter { banner -> banner.getAsJsonArray("platforms").any { it.asString == platform } }
            .map { it.deepCopy().apply { remove("platforms") } }
    }

    route("GET", "/api/continue-watching") { request ->
        val progress = request.requireAccount().progress
        shows.filter { show -> episodeIds(show).any { id -> (progress["episode:$id"] ?: 0L) > 0 && !progress.containsKey("episode:$id:watched") } }
            .map { show -> JsonObject().apply { addProperty("contentType", "TV_SHOW"); addProperty("contentId", show["id"].asInt) } }
    }
}
