/*
 * Stand-in for the operator API's on-demand part: movies and TV shows by category, with search
 * and paging, seasons and episodes, bundles, the featured carousels, and each account's
 * favourites, episode progress and purchases. Stream URLs point at the server's own media route.
 */
package stubs.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Instant

fun StubServer.vodRoutes(seed: Seed) {
    val movies = seed.array("movies").map { it.asJsonObject }
    val shows = seed.array("tvShows").map { it.asJsonObject }
    val bundles = seed.array("vodBundles").map { it.asJsonObject }
    val rentedUntil = Instant.ofEpochMilli(seed.startMillis + 2 * 24 * 3_600_000L).toString()

    // Seeded purchases are "kind:id:TYPE" entries of the account's purchases.
    seed.array("vodPurchases").map { it.asJsonObject }.forEach { p ->
        accounts.find { it.username == p["username"].asString }?.buy(p["kind"].asString, p["id"].asInt, p["type"].asString)
    }

    fun Account.purchaseOf(kind: String, id: Int): JsonObject? {
        val type = purchaseType(kind, id) ?: return null
        return JsonObject().apply {
            addProperty("contentPurchaseType", type)
            if (type == "RENTED") addProperty("rentedUntil", rentedUntil)
        }
    }

    fun Account.bundlePurchaseFor(idsKey: String, id: Int): JsonObject? =
        bundles.filter { b -> b.getAsJsonArray(idsKey)?.any { it.asInt == id } == true }
            .firstNotNullOfOrNull { purchaseOf("bundle", it["id"].asInt) }

    fun movieOut(movie: JsonObject, account: Account): JsonObject {
        val id = movie["id"].asInt
        return movie.out("categoryIds", "addedTime", "featured", "recommended").apply {
            addProperty("isFavorite", id in account.favoritesOf("movie"))
            addProperty("trailerUrl", mediaUrl("trailer", id))
            add("purchaseInfo", account.purchaseOf("movie", id) ?: account.bundlePurchaseFor("vodIds", id))
        }
    }

    fun showOut(show: JsonObject, account: Account): JsonObject {
        val id = show["id"].asInt
        return show.out("categoryIds", "addedTime", "updatedTime", "sortOrder", "featured", "seasons", "episodes").apply {
            addProperty("isFavorite", id in account.favoritesOf("tv_show"))
            addProperty("trailerUrl", mediaUrl("trailer", id))
            addProperty("seasonCount", show.getAsJsonArray("seasons")?.size() ?: 0)
            addProperty("episodeCount", episodesOf(show, null).size)
            add("purchaseInfo", account.purchaseOf("tv_show", id) ?: account.bundlePurchaseFor("tvShowIds", id))
        }
    }

    fun seasonOut(show: JsonObject, season: JsonObject, account: Account): JsonObject =
        season.out("episodes").apply {
            addProperty("free", show["free"].asBoolean)
            add("purchaseInfo", account.purchaseOf("season", season["id"].asInt) ?: showOut(show, account)["purchaseInfo"])
        }

    fun episodeOut(show: JsonObject, season: JsonObject?, episode: JsonObject, account: Account): JsonObject {
        val id = episode["id"].asInt
        return episode.out("seconds").apply {
            addProperty("free", show["free"].asBoolean)
            add("episodePriceSettings", show["priceSettings"])
            account.progress["episode:$id"]?.let { addProperty("latestPosition", it) }
            addProperty("videoDuration", episode["seconds"].asLong * 1000)
            addProperty("watched", account.progress.containsKey("episode:$id:watched"))
            add("purchaseInfo", account.purchaseOf("episode", id) ?: season?.let { seasonOut(show, it, account)["purchaseInfo"] }
                ?: showOut(show, account)["purchaseInfo"])
        }
    }

    movieFor = ::movieOut
    showFor = ::showOut

    fun movie(request: Request) = movies.find { it["id"].asInt == request.int("id") } ?: throw ApiError(404, "NOT_FOUND", "No such movie")
    fun show(request: Request) = shows.find { it["id"].asInt == request.int("id") } ?: throw ApiError(404, "NOT_FOUND", "No such TV show")
    fun season(show: JsonObject, id: Int?) = show.getAsJsonArray("seasons")?.map { it.asJsonObject }?.find { it["id"].asInt == id }
        ?: throw ApiError(404, "NOT_FOUND", "No such season")

    /** A stream URL, if the account may play the item. */
    fun stream(kind: String, id: Int, seconds: Int, blocked: Boolean, available: Boolean): JsonObject {
        if (blocked) throw ApiError(403, "GEO_BLOCK_CONTENT_ERROR", "Not available in this region")
        if (!available) throw ApiError(403, "NOT_PURCHASED", "Buy or rent this item first")
        return JsonObject().apply { addProperty("playbackUrl", mediaUrl(kind, id, seconds)); addProperty("id", id) }
    }

    fun matches(item: JsonObject, request: Request, favorites: Set<Int>): Boolean {
        val search = request.string("search").orEmpty()
        val categoryId = request.int("categoryId") ?: 0
        val inCategory = categoryId == 0 || request.bool("globalSearch") && search.isNotEmpty() ||
            item.getAsJsonArray("categoryIds").any { it.asInt == categoryId }
        return inCategory && item["name"].asString.contains(search, ignoreCase = true) &&
            (!request.bool("favorite") || item["id"].asInt in favorites) &&
            (!request.bool("recommended") || item["recommended"]?.asBoolean == true)
    }

    route("GET", "/api/movies/categories") { seed.array("movieCategories") }
    route("GET", "/api/movies/ids") { movies.map { JsonObject().apply { addProperty("id", it["id"].asInt) } } }
    route("GET", "/api/movies") { request ->
        val account = request.requireAccount()
        val found = movies.filter { matches(it, request, account.favoritesOf("movie")) }.sortedByDescending { it["addedTime"].asInt }
        pageOf(found.map { movieOut(it, account) }, request)
    }
    route("GET", "/api/movies/{id}") { request -> movieOut(movie(request), request.requireAccount()) }
    route("GET", "/api/movies/{id}/url") { request ->
        val movie = movieOut(movie(request), request.requireAccount())
        stream("movie", movie["id"].asInt, seconds(movie["length"].asString), movie["isBlockedByAcl"]?.asBoolean == true,
            movie["free"].asBoolean || !movie["purchaseInfo"].isJsonNull)
    }
    route("GET", "/api/movies/{id}/trailer") { request -> stream("trailer", movie(request)["id"].asInt, 60, false, true) }
    route("POST", "/api/movies/{id}/favorite") { request ->
        favorite(request.requireAccount().favoritesOf("movie"), movie(request)["id"].asInt, request.bool("isFavorite"))
    }
    route("GET", "/api/library/movies") { request ->
        val account = request.requireAccount()
        val type = if (request.bool("purchased")) "BOUGHT" else "RENTED"
        pageOf(movies.filter { account.purchaseType("movie", it["id"].asInt) == type }.map { movieOut(it, account) }, request)
    }
    route("GET", "/api/featured/movies") { request ->
        movies.filter { it["featured"]?.asBoolean == true }.map { movieOut(it, request.requireAccount()) }
    }

    route("GET", "/api/tv-shows/categories") { seed.array("tvShowCategories") }
    route("GET", "/api/tv-shows") { request ->
        val account = request.requireAccount()
        val found = shows.filter { matches(it, request, account.favoritesOf("tv_show")) }
        pageOf(sorted(found, request, request.string("sortBy") ?: "updatedTime").map { showOut(it, account) }, request)
    }
    route("GET", "/api/tv-shows/{id}") { request -> showOut(show(request), request.requireAccount()) }
    route("GET", "/api/tv-shows/{id}/seasons") { request ->
        val show = show(request)
        val seasons = show.getAsJsonArray("seasons")?.map { it.asJsonObject }.orEmpty()
        pageOf(sorted(seasons, request, "displayNumber").map { seasonOut(show, it, request.requireAccount()) }, request)
    }
    route("GET", "/api/tv-shows/{id}/seasons/{seasonId}") { request ->
        val show = show(request)
        seasonOut(show, season(show, request.int("seasonId")), request.requireAccount())
    }
    route("GET", "/api/tv-shows/{id}/episodes") { request ->
        val show = show(request)
        val season = request.int("seasonId")?.let { season(show, it) }
        val episodes = sorted(episodesOf(show, season), request, "displayNumber")
        pageOf(episodes.map { episodeOut(show, season, it, request.requireAccount()) }, request)
    }
    route("GET", "/api/tv-shows/{id}/episodes/{episodeId}") { request ->
        val show = show(request)
        val season = request.int("seasonId")?.let { season(show, it) }
        episodeOut(show, season, episode(show, season, request.int("episodeId")), request.requireAccount())
    }
    route("GET", "/api/tv-shows/{id}/episodes/{episodeId}/url") { request ->
        val show = show(request)
        val season = request.int("seasonId")?.let { season(show, it) }
        val episode = episodeOut(show, season, episode(show, season, request.int("episodeId")), request.requireAccount())
        stream("episode", episode["id"].asInt, (episode["videoDuration"].asLong / 1000).toInt(), false,
            episode["free"].asBoolean || !episode["purchaseInfo"].isJsonNull)
    }
    route("GET", "/api/tv-shows/{id}/trailer") { request -> stream("trailer", show(request)["id"].asInt, 60, false, true) }
    route("POST", "/api/tv-shows/{id}/favorite") { request ->
        favorite(request.requireAccount().favoritesOf("tv_show"), show(request)["id"].asInt, request.bool("isFavorite"))
    }
    route("POST", "/api/tv-shows/{id}/episodes/{episodeId}/progress") { request ->
        val episodeId = episode(show(request), null, request.int("episodeId"))["id"].asInt
        request.requireAccount().progress["episode:$episodeId"] = request.string("position")?.toLongOrNull() ?: 0L
        null
    }
    route("POST", "/api/tv-shows/{id}/episodes/{episodeId}/watched") { request ->
        val episodeId = episode(show(request), null, request.int("episodeId"))["id"].asInt
        request.requireAccount().progress["episode:$episodeId:watched"] = 1L
        null
    }
    route("GET", "/api/library/tv-shows") { request ->
        val account = request.requireAccount()
        val type = if (request.bool("purchased")) "BOUGHT" else "RENTED"
        pageOf(shows.filter { account.purchaseType("tv_show", it["id"].asInt) == type }.map { showOut(it, account) }, request)
    }
    route("GET", "/api/featured/tv-shows") { request ->
        shows.filter { it["featured"]?.asBoolean == true }.map { showOut(it, request.requireAccount()) }
    }

    fun bundleOut(bundle: JsonObject, account: Account): JsonObject = bundle.out("kind").apply {
        addProperty("contentQuantity", (bundle.getAsJsonArray("vodIds") ?: bundle.getAsJsonArray("tvShowIds") ?: bundle.getAsJsonArray("channelIds"))?.size() ?: 0)
        add("purchaseInfo", account.purchaseOf("bundle", bundle["id"].asInt))
    }
    fun bundle(request: Request) = bundles.find { it["id"].asInt == request.int("id") } ?: throw ApiError(404, "NOT_FOUND", "No such bundle")

    route("GET", "/api/bundles") { request ->
        val account = request.requireAccount()
        val search = request.string("search").orEmpty()
        val found = bundles.filter { it["kind"].asString == request.string("type") && it["name"].asString.contains(search, ignoreCase = true) }
        pageOf(found.map { bundleOut(it, account) }, request)
    }
    route("GET", "/api/bundles/{id}") { request -> bundleOut(bundle(request), request.requireAccount()) }
    route("GET", "/api/bundles/{id}/movies") { request ->
        val ids = bundle(request).getAsJsonArray("vodIds")?.map { it.asInt }.orEmpty()
        pageOf(movies.filter { it["id"].asInt in ids }.map { movieOut(it, request.requireAccount()) }, request)
    }
    route("GET", "/api/bundles/{id}/tv-shows") { request ->
        val ids = bundle(request).getAsJsonArray("tvShowIds")?.map { it.asInt }.orEmpty()
        pageOf(shows.filter { it["id"].asInt in ids }.map { showOut(it, request.requireAccount()) }, request)
    }
}

/** A copy without the server's own bookkeeping fields. */
private fun JsonObject.out(vararg serverOnly: String): JsonObject = deepCopy().apply { serverOnly.forEach { remove(it) } }

/** The requested page of a list; the client reads the page number as "number". */
private fun pageOf(items: List<JsonElement>, request: Request): JsonObject {
    val number = request.int("page") ?: 0
    return page(items, number, request.int("size") ?: items.size.coerceAtLeast(1)).apply { addProperty("number", number) }
}

/** Ordered by a numeric field: sortBy when the item has it, else the fallback; sortOrder asc or desc. */
private fun sorted(items: List<JsonObject>, request: Request, fallback: String): List<JsonObject> {
    val field = request.string("sortBy")?.takeIf { name -> items.all { it.has(name) } } ?: fallback
    val ascending = items.sortedBy { it[field]?.asInt ?: 0 }
    return if (request.string("sortOrder") == "desc") ascending.reversed() else ascending
}

private fun episodesOf(show: JsonObject, season: JsonObject?): List<JsonObject> =
    (season?.getAsJsonArray("episodes")?.map { it.asJsonObject }
        ?: show.getAsJsonArray("episodes")?.map { it.asJsonObject }
        ?: show.getAsJsonArray("seasons")?.flatMap { s -> s.asJsonObject.getAsJsonArray("episodes").map { it.asJsonObject } })
        .orEmpty()

private fun episode(show: JsonObject, season: JsonObject?, id: Int?): JsonObject =
    episodesOf(show, season).find { it["id"].asInt == id } ?: throw ApiError(404, "NOT_FOUND", "No such episode")

private fun favorite(favorites: MutableSet<Int>, id: Int, isFavorite: Boolean): Any? {
    if (isFavorite) favorites.add(id) else favorites.remove(id)
    return null
}

/** "HH:mm:ss" in seconds. */
private fun seconds(length: String): Int = length.split(':').fold(0) { total, part -> total * 60 + part.toInt() }
