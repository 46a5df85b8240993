/*
 * Stand-in for the operator's TV API: categories, channels with each account's favourites and
 * purchases, the programme guide by time window, catch-up archives, and the live, rewind and
 * catch-up streams, which this server serves itself. Each channel's programmes are its shows in
 * fixed slots counted from the hour the server started, so any guide window has data. A purchase
 * is an account's "channel:<id>:BOUGHT" or "channel:<id>:RENTED" entry. Channels have no logos
 * here (routes answer with text only).
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.util.TimeZone

private class TvChannel(
    val id: Int,
    val name: String,
    val number: Int,
    val categoryIds: List<Int>?,
    val shows: List<String>,
    val slotMinutes: Int,
    val locked: Boolean,
    val free: Boolean?,
    val liveRewind: Boolean,
    val geoBlocked: Boolean,
    val recommended: Boolean,
    val featured: Boolean,
    val catchupId: Int,
    val catchupDays: Int,
    val bundleIds: List<Int>?,
)

private class Programme(val id: Int, val channel: TvChannel, val start: Long, val stop: Long, val title: String)

private const val DAY = 86_400_000L
private const val REWIND_WINDOW = 3 * 3_600_000L

fun StubServer.tvRoutes(seed: Seed) {
    val gson = Gson()
    val categories = seed.array("tvCategories")
    val channels = seed.array("tvChannels").map { gson.fromJson(it, TvChannel::class.java) }
    val base = seed.startMillis / 3_600_000L * 3_600_000L

    fun channel(id: Int?) = channels.find { it.id == id } ?: throw ApiError(404, "NOT_FOUND", "No channel $id")

    fun programme(channel: TvChannel, slot: Long): Programme {
        val start = base + slot * channel.slotMinutes * 60_000L
        val title = channel.shows[Math.floorMod(slot, channel.shows.size.toLong()).toInt()]
        return Programme(channel.id * 100_000 + 50_000 + slot.toInt(), channel, start, start + channel.slotMinutes * 60_000L, title)
    }

    fun programmes(channel: TvChannel, from: Long, to: Long): List<Programme> {
        val length = channel.slotMinutes * 60_000L
        return generateSequence(Math.floorDiv(from - base, length)) { it + 1 }.map { programme(channel, it) }.takeWhile { it.start < to }.toList()
    }

    fun isArchived(p: Programme, now: Long) = p.channel.catchupDays > 0 && p.stop <= now && p.start >= now - p.channel.catchupDays * DAY

    fun purchase(account: Account, channel: TvChannel): String? =
        account.purchaseType("channel", channel.id) ?: channel.bundleIds.orEmpty().firstNotNullOfOrNull { account.purchaseType("bundle", it) }

    fun isPlayable(account: Account, channel: TvChannel) = !channel.geoBlocked && (channel.free != false || purchase(account, channel) != null)

    fun liveUrl(channel: TvChannel) = "${url}tv/live/${channel.id}/index.m3u8"

    fun channelJson(account: Account, channel: TvChannel) = JsonObject().apply {
        addProperty("id", channel.id)
        addProperty("name", channel.name)
        addProperty("number", channel.number)
        addProperty("logoUrl", null as String?)
        addProperty("epgId", "epg-${channel.id}")
        addProperty("locked", channel.locked)
        addProperty("free", channel.free != false)
        add("purchaseInfo", purchase(account, channel)?.let { JsonObject().apply { addProperty("contentPurchaseType", it) } } ?: JsonNull.INSTANCE)
        addProperty("liveRewind", channel.liveRewind)
        addProperty("isBlockedByAcl", channel.geoBlocked)
        addProperty("isFavorite", channel.id in account.favoritesOf("channels"))
        addProperty("url", if (isPlayable(account, channel)) liveUrl(channel) else null)
    }

    fun catchupProgrammeJson(p: Programme) = JsonObject().apply {
        addProperty("id", p.id)
        addProperty("name", p.title)
        addProperty("startSec", p.start)
        addProperty("endSec", p.stop)
    }

    fun programmeJson(p: Programme, now: Long) = JsonObject().apply {
        addProperty("id", p.id)
        addProperty("channelId", p.channel.id)
        addProperty("title", p.title)
        addProperty("description", "${p.title} on ${p.channel.name}")
        addProperty("startMillis", p.start)
        addProperty("stopMillis", p.stop)
        add("catchupProgramme", if (isArchived(p, now)) catchupProgrammeJson(p) else JsonNull.INSTANCE)
    }

    fun catchupJson(account: Account, channel: TvChannel): JsonElement =
        if (channel.catchupDays == 0) JsonNull.INSTANCE
        else JsonObject().apply {
            addProperty("id", channel.catchupId)
            addProperty("name", channel.name)
            add("catchupChannel", channelJson(account, channel))
        }

    /** A channel as the lists carry it; with a guide window, its programmes in that window. */
    fun itemJson(account: Account, channel: TvChannel, window: LongRange? = null) = JsonObject().apply {
        val now = System.currentTimeMillis()
        add("channel", channelJson(account, channel))
        add("epgProgrammes", window?.let { w -> JsonArray().apply { programmes(channel, w.first, w.last).forEach { add(programmeJson(it, now)) } } } ?: JsonNull.INSTANCE)
        add("currentProgramme", programmeJson(programmes(channel, now, now + 1).first(), now))
        add("catchupItem", catchupJson(account, channel))
    }

    fun ids(text: String?) = text?.split(',')?.mapNotNull { it.trim().toIntOrNull() }

    channelsNamed = { account, text -> channels.filter { it.name.contains(text.trim(), ignoreCase = true) }.map { itemJson(account, it) } }

    route("GET", "/api/tv/categories") { categories }

    route("GET", "/api/tv/channels") { request ->
        val account = request.requireAccount()
        val search = request.string("search")?.lowercase()
        val purchaseType = request.string("purchase")
        val categoryId = request.int("categoryId")
        val bundleId = request.int("bundleId")
        val selected = ids(request.string("ids"))?.mapNotNull { id -> channels.find { it.id == id } } ?: channels.sortedBy { it.number }
        selected.filter { channel ->
            (categoryId == null || channel.categoryIds.orEmpty().contains(categoryId)) &&
                (bundleId == null || channel.bundleIds.orEmpty().contains(bundleId)) &&
                (search == null || channel.name.lowercase().contains(search) || channel.number.toString() == search) &&
                (!request.bool("favorite") || channel.id in account.favoritesOf("channels")) &&
                (!request.bool("recommended") || channel.recommended) &&
                (!request.bool("featured") || channel.featured) &&
                (purchaseType == null || purchase(account, channel) == purchaseType)
        }.map { itemJson(account, it) }
    }

    route("GET", "/api/tv/channels/{id}") { request -> itemJson(request.requireAccount(), channel(request.int("id"))) }

    route("PUT", "/api/tv/channels/{id}/favorite") { request ->
        val account = request.requireAccount()
        val channel = channel(request.int("id"))
        if (request.bool("value")) account.favoritesOf("channels").add(channel.id) else account.favoritesOf("channels").remove(channel.id)
        itemJson(account, channel)
    }

    route("GET", "/api/tv/channels/{id}/url") { request ->
        val account = request.requireAccount()
        val channel = channel(request.int("id"))
        if (channel.geoBlocked) throw ApiError(403, "GEO_BLOCK_CONTENT_ERROR", "${channel.name} is not available in your region")
        if (!isPlayable(account, channel)) throw ApiError(403, "NOT_PURCHASED", "${channel.name} is not purchased")
        val position = request.string("position")?.toLongOrNull()
        JsonObject().apply {
            addProperty("id", channel.id)
            addProperty("statisticsType", "TV")
            if (position == null) {
                addProperty("playbackUrl", liveUrl(channel))
            } else {
                if (!channel.liveRewind) throw ApiError(400, "EXCEPTION", "${channel.name} can't be rewound")
                addProperty("playbackUrl", "${liveUrl(channel)}?position=$position")
                add("oldTvRewindData", JsonObject().apply { addProperty("continueUrl", "${url}api/tv/rewind/${channel.id}-$position") })
            }
        }
    }

    /** Whether a rewound stream (channel and position, as its continue URL names them) still plays. */
    route("GET", "/api/tv/rewind/{archive}") { request ->
        val (id, position) = request.string("archive").orEmpty().split('-').map { it.toLongOrNull() ?: -1L } + listOf(-1L, -1L)
        val now = System.currentTimeMillis()
        val localNowSec = (now + TimeZone.getDefault().getOffset(now)) / 1000
        channels.any { it.id.toLong() == id && it.liveRewind } && localNowSec - position in 0..REWIND_WINDOW / 1000
    }

    route("GET", "/api/tv/epg") { request ->
        val account = request.requireAccount()
        val from = request.string("from")?.toLongOrNull() ?: throw ApiError(400, "EXCEPTION", "from is required")
        val to = request.string("to")?.toLongOrNull() ?: throw ApiError(400, "EXCEPTION", "to is required")
        if (to <= from || to - from > 14 * DAY) throw ApiError(400, "EXCEPTION", "The window must be up to 14 days")
        ids(request.string("channelIds")).orEmpty().map { itemJson(account, channel(it), from..to) }
    }

    route("GET", "/api/tv/catchups") { request ->
        val account = request.requireAccount()
        channels.filter { it.catchupDays > 0 }.sortedBy { it.number }.map { catchupJson(account, it) }
    }

    route("GET", "/api/tv/catchups/{catchupId}/programmes/{programmeId}/url") { request ->
        val account = request.requireAccount()
        val channel = channel(request.int("channelId"))
        val programmeId = request.int("programmeId") ?: 0
        val p = programme(channel, (programmeId - channel.id * 100_000 - 50_000).toLong())
        if (channel.catchupId != request.int("catchupId") || p.id != programmeId || !isArchived(p, System.currentTimeMillis())) {
            throw ApiError(404, "NOT_FOUND", "No catch-up programme $programmeId")
        }
        if (!isPlayable(account, channel)) throw ApiError(403, "NOT_PURCHASED", "${channel.name} is not purchased")
        account.progress["catchup:${p.id}"] = System.currentTimeMillis()
        JsonObject().apply {
            addProperty("playbackUrl", mediaUrl("catchup", p.id, ((p.stop - p.start) / 1000).toInt()))
            addProperty("id", p.id)
            addProperty("statisticsType", "CATCHUP")
        }
    }

    route("GET", "/api/tv/catchups/recently-watched") { request ->
        val account = request.requireAccount()
        account.progress.entries.filter { it.key.startsWith("catchup:") }.sortedByDescending { it.value }.mapNotNull { entry ->
            val id = entry.key.removePrefix("catchup:").toInt()
            val channel = channels.find { it.id == id / 100_000 } ?: return@mapNotNull null
            JsonObject().apply {
                add("programme", catchupProgrammeJson(programme(channel, (id - channel.id * 100_000 - 50_000).toLong())))
                addProperty("catchupId", channel.catchupId)
                add("channel", channelJson(account, channel))
            }
        }
    }

    /** A live channel's playlist: a sliding window, or an EVENT playlist from the position or the rewind window. */
    route("GET", "/tv/live/{id}/index.m3u8", public = true) { request ->
        val channel = channel(request.int("id"))
        val now = System.currentTimeMillis()
        val position = request.string("position")?.toLongOrNull()
        val first = when {
            position != null -> (position * 1000 - TimeZone.getDefault().getOffset(now)) / 10_000
            channel.liveRewind -> (now - REWIND_WINDOW) / 10_000
            else -> now / 10_000 - 6
        }
        val last = now / 10_000
        val segments = (first until last).joinToString("") { "#EXTINF:10.0,\nsegment$it.ts\n" }
        val type = if (position != null || channel.liveRewind) "#EXT-X-PLAYLIST-TYPE:EVENT\n" else ""
        Reply(
            text = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n$type#EXT-X-MEDIA-SEQUENCE:$first\n$segments",
            contentType = "application/vnd.apple.mpegurl",
        )
    }
    route("GET", "/tv/live/{id}/{segment}", public = true) { segment() }
}
