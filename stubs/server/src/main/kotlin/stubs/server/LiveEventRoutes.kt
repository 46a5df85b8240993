/*
 * Stand-in for the operator's live event, partner product and search API, and for its web shop
 * (the purchase routes), where the app sends the user to pay. Events are seeded with times in
 * minutes from the server's start, so some are always live, some soon and some ended.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.TimeZone

/**
 * Registers the live event, partner product, shop and search routes over the seeded events and
 * products, which are read once here and shared by every handler below.
 */
fun StubServer.liveEventRoutes(seed: Seed) {
    val events = seed.array("liveEvents").map { it.asJsonObject }
    val products = seed.array("partnerProducts").map { it.asJsonObject }

    // Turns an event's minute offset into epoch milliseconds: with startMillis 1,000,000 and
    // startMinutes 5 it gives 1,300,000. A missing field throws.
    fun millis(event: JsonObject, field: String) = seed.startMillis + event[field].asLong * 60_000
    // The start is inclusive and the end exclusive: at exactly the end time the event is already
    // ENDED, and one millisecond before the start it is still SOON.
    fun status(event: JsonObject, now: Long) = when {
        now < millis(event, "startMinutes") -> "SOON"
        now >= millis(event, "endMinutes") -> "ENDED"
        else -> "LIVE"
    }
    // Gives JsonNull when the account holds no purchase of this kind and id. Otherwise it gives an
    // object carrying the purchase type.
    fun purchaseInfo(account: Account, kind: String, id: Int): JsonElement =
        account.purchaseType(kind, id)?.let { type -> JsonObject().apply { addProperty("contentPurchaseType", type) } } ?: JsonNull.INSTANCE

    /** The event as the client reads it: its times as dates, its status now and the account's purchase. */
    fun render(event: JsonObject, account: Account, now: Long) = event.deepCopy().apply {
        // The copy loses the minute fields, but millis below still reads them from the original
        // event. That is why the lambda uses event and not this.
        remove("startMinutes")
        remove("endMinutes")
        // Whole seconds in ISO-8601 UTC form, such as 2020-01-01T10:00:00Z.
        addProperty("startTime", Instant.ofEpochMilli(millis(event, "startMinutes")).truncatedTo(ChronoUnit.SECONDS).toString())
        addProperty("endTime", Instant.ofEpochMilli(millis(event, "endMinutes")).truncatedTo(ChronoUnit.SECONDS).toString())
        addProperty("status", status(event, now))
        add("purchaseInfo", purchaseInfo(account, "liveEvent", event["id"].asInt))
    }

    // The purchase is read first, and accessUrl is later taken from the original product because
    // the copy no longer has it.
    fun renderProduct(product: JsonObject, account: Account) = product.deepCopy().apply {
        val info = purchaseInfo(account, "partnerProduct", product["id"].asInt)
        remove("accessUrl")
        add("purchaseInfo", info)
        // The partner's page is given to buyers only.
        add("access", if (info.isJsonNull) JsonNull.INSTANCE else JsonObject().apply { add("url", product["accessUrl"]) })
    }

    // A path id that matches no seeded event gives 404.
    fun event(request: Request): JsonObject =
        events.find { it["id"].asInt == request.int("id") } ?: throw ApiError(404, "NOT_FOUND", "No live event ${request.string("id")}")

    // A null or blank query matches every item. Otherwise the trimmed query must occur in the
    // name, ignoring case, and an item without a name never matches.
    fun matches(item: JsonObject, query: String?) =
        query.isNullOrBlank() || item["name"]?.asString?.contains(query.trim(), ignoreCase = true) == true

    route("GET", "/api/live-events") { request ->
        val account = request.requireAccount()
        // One clock reading for the whole request, so filtering and rendering agree on each
        // status.
        val now = System.currentTimeMillis()
        // The default LIVE_SOON keeps live and upcoming events and drops ended ones. Any other
        // value must equal the status exactly.
        val wanted = request.string("status") ?: "LIVE_SOON"
        // Underscores and case are dropped, so NAME and na_me both select the name order.
        val sortBy = request.string("sortBy").orEmpty().replace("_", "").lowercase()
        val selected = events.filter { event ->
            val status = status(event, now)
            (wanted == status || wanted == "LIVE_SOON" && status != "ENDED") &&
                (!request.bool("recorded") || event["recorded"].asBoolean) &&
                (!request.bool("purchased") || account.purchaseType("liveEvent", event["id"].asInt) != null) &&
                matches(event, request.string("q"))
        }
        // Anything but name, including no sortBy at all, orders by start time.
        val sorted = if (sortBy == "name") selected.sortedBy { it["name"].asString.lowercase() } else selected.sortedBy { millis(it, "startMinutes") }
        val ordered = if (request.string("sortOrder").equals("desc", ignoreCase = true)) sorted.reversed() else sorted
        // Unless the request says otherwise, the first page of 20 is returned.
        page(ordered.map { render(it, account, now) }, request.int("page") ?: 0, request.int("size") ?: 20)
    }

    route("GET", "/api/live-events/{id}") { request ->
        render(event(request), request.requireAccount(), System.currentTimeMillis())
    }

    /** A stream needs a free or bought event that is live, or ended with a recording. */
    fun playable(request: Request): JsonObject {
        val event = event(request)
        val id = event["id"].asInt
        // Free events skip the purchase check. A bought or free event is then checked by status:
        // SOON gives 409, and ENDED without a recording gives 404.
        if (!event["free"].asBoolean && request.requireAccount().purchaseType("liveEvent", id) == null) throw ApiError(403, "NOT_PURCHASED", "Live event $id is not bought")
        when (status(event, System.currentTimeMillis())) {
            "SOON" -> throw ApiError(409, "NOT_STARTED", "Live event $id has not started")
            "ENDED" -> if (!event["recorded"].asBoolean) throw ApiError(404, "NOT_FOUND", "Live event $id has no recording")
        }
        return event
    }

    fun url(id: Int, playbackUrl: String) = JsonObject().apply {
        addProperty("playbackUrl", playbackUrl)
        addProperty("id", id)
        // No DRM is ever sent.
        add("drm", JsonNull.INSTANCE)
    }

    route("GET", "/api/live-events/{id}/url") { request ->
        val event = playable(request)
        val id = event["id"].asInt
        val now = System.currentTimeMillis()
        val end = millis(event, "endMinutes")
        // An ended event gets its full length in seconds. A live one gets the seconds left: with
        // 60 minutes scheduled and 20 passed, that is 2400.
        if (now >= end) url(id, mediaUrl("live-event-record", id, ((end - millis(event, "startMinutes")) / 1000).toInt()))
        else url(id, mediaUrl("live-event", id, ((end - now) / 1000).toInt()))
    }

    // position is the player's rewind position: epoch seconds as the device's clock reads them.
    route("GET", "/api/live-events/{id}/rewind-url") { request ->
        val event = playable(request)
        val id = event["id"].asInt
        if (!event["liveRewind"].asBoolean) throw ApiError(409, "REWIND_NOT_AVAILABLE", "Live event $id can't be rewound")
        // The device sends seconds; they become milliseconds here.
        val position = request.string("position")?.toLongOrNull()?.times(1000) ?: throw ApiError(400, "EXCEPTION", "position is required")
        val start = millis(event, "startMinutes")
        // The rewind edge is now, or the end time if the event is over.
        val edge = minOf(System.currentTimeMillis(), millis(event, "endMinutes"))
        // The device's local offset is subtracted, then the result is clamped into the event. With
        // a +2h zone, a position of 10:00 becomes 08:00 UTC, and a time before the start becomes
        // the start. The URL gets the seconds from there to the edge.
        val from = (position - TimeZone.getDefault().getOffset(position)).coerceIn(start, edge)
        url(id, mediaUrl("live-event-rewind", id, ((edge - from) / 1000).toInt()))
    }

    route("POST", "/api/live-events/{id}/purchase") { request ->
        val account = request.requireAccount()
        val id = event(request)["id"].asInt
        // The purchase is recorded before the event goes out, so the response and any refetch
        // triggered by the stream already show it.
        account.buy("liveEvent", id)
        sendEvent(account, "LIVE_EVENT_PURCHASE_EVENT", JsonObject().apply { addProperty("type", "LIVE_EVENT_PURCHASE_EVENT"); addProperty("itemId", id) })
        render(event(request), account, System.currentTimeMillis())
    }

    fun product(request: Request): JsonObject =
        products.find { it["id"].asInt == request.int("id") } ?: throw ApiError(404, "NOT_FOUND", "No partner product ${request.string("id")}")

    route("GET", "/api/partner-products") { request ->
        val account = request.requireAccount()
        // Every product is listed, bought or not. Only bought ones carry access.
        JsonArray().apply { products.forEach { add(renderProduct(it, account)) } }
    }

    route("GET", "/api/partner-products/{id}") { request ->
        renderProduct(product(request), request.requireAccount())
    }

    route("POST", "/api/partner-products/{id}/purchase") { request ->
        val account = request.requireAccount()
        val id = product(request)["id"].asInt
        account.buy("partnerProduct", id)
        sendEvent(account, "PARTNER_PRODUCT_PURCHASE_EVENT", JsonObject().apply { addProperty("type", "PARTNER_PRODUCT_PURCHASE_EVENT"); addProperty("itemId", id) })
        renderProduct(product(request), account)
    }

    /** Every content type at once, matched on the name; the channels and films as their lists carry them. */
    route("GET", "/api/search") { request ->
        val account = request.requireAccount()
        val query = request.string("q").orEmpty()
        val now = System.currentTimeMillis()
        // A blank query leaves every list empty, not full.
        fun found(items: List<JsonObject>) = JsonArray().apply { if (query.isNotBlank()) items.filter { matches(it, query) }.forEach { add(it) } }
        JsonObject().apply {
            add("channels", JsonArray().apply { if (query.isNotBlank()) channelsNamed(account, query).forEach { add(it) } })
            add("movies", found(seed.array("movies").map { movieFor(it.asJsonObject, account) }))
            add("tvShows", found(seed.array("tvShows").map { showFor(it.asJsonObject, account) }))
            // Live events are rendered before matching, so each one carries its current status and
            // purchase.
            add("liveEvents", found(events.map { render(it, account, now) }))
        }
    }
}
