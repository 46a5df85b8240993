/*
 * Stand-in for the operator's API server, which can't be had here. It serves the calls that the
 * app's data layer makes, from the seed data in resources/seed, and keeps each account's state
 * (session, favourites, watch progress, purchases, profile) in memory while it runs.
 */
package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/** One request as a route sees it. */
class Request(
    val method: String,
    val path: String,
    val pathParams: Map<String, String>,
    val query: Map<String, String>,
    val body: JsonObject?,
    val account: Account?,
    /** The body as sent, for bodies that are not JSON. */
    val text: String = "",
) {
    fun int(name: String): Int? = (pathParams[name] ?: query[name])?.toIntOrNull()
    fun string(name: String): String? = pathParams[name] ?: query[name] ?: body?.get(name)?.takeUnless { it.isJsonNull }?.asString
    fun bool(name: String): Boolean = string(name)?.toBoolean() ?: false
    fun requireAccount(): Account = account ?: throw ApiError(401, "NO_SESSION", "Sign in first")
}

/**
 * A failure the client reads: an HTTP status and the error kind it maps to its own; [spamBlockTime]
 * is the seconds the next try must wait.
 */
class ApiError(val status: Int, val error: String, message: String, val spamBlockTime: Long? = null) : RuntimeException(message)

/** A route's answer: JSON, or raw text or bytes with their content type. */
class Reply(val status: Int = 200, val json: Any? = null, val text: String? = null, val contentType: String = "application/json", val bytes: ByteArray? = null)

/** A signed-in account and what the server keeps for it. */
class Account(val id: Int, var username: String, var password: String, val pin: String, seed: JsonObject) {
    val profile: JsonObject = seed.deepCopy()
    val favorites = ConcurrentHashMap<String, MutableSet<Int>>()
    val progress = ConcurrentHashMap<String, Long>()
    val purchases: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The events sent to the account, in order (an event's id is its place from 1), under its own lock. */
    val events = mutableListOf<JsonObject>()

    /** How many events a stream has written; a stream opened without Last-Event-ID starts there. */
    var delivered = 0

    fun favoritesOf(type: String): MutableSet<Int> = favorites.getOrPut(type) { ConcurrentHashMap.newKeySet() }

    /** Purchases are kept as "kind:id:TYPE" (kind: channel, movie, tv_show, season, episode, bundle, liveEvent, partnerProduct). */
    fun buy(kind: String, id: Int, type: String = "BOUGHT") {
        purchases.add("$kind:$id:$type")
    }

    /** BOUGHT or RENTED when the account holds the item, else null. */
    fun purchaseType(kind: String, id: Int): String? = listOf("BOUGHT", "RENTED").find { "$kind:$id:$it" in purchases }
}

class StubServer(port: Int = 0, private val seed: Seed = Seed.load()) {
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val routes = mutableListOf<Route>()
    private val sessions = ConcurrentHashMap<String, Account>()
    val accounts: MutableList<Account> = java.util.concurrent.CopyOnWriteArrayList(seed.array("accounts").map {
        val o = it.asJsonObject
        Account(o["id"].asInt, o["username"].asString, o["password"].asString, o["pin"].asString, o)
    })
    val gson: Gson = GsonBuilder().serializeNulls().create()

    /** The channels whose name holds the text, as the channel lists carry them (set by the TV routes, read by the search). */
    lateinit var channelsNamed: (Account, String) -> List<JsonObject>

    /** A seeded movie or TV show as the on-demand lists carry it to the account (set by the VOD routes, read by the search). */
    lateinit var movieFor: (JsonObject, Account) -> JsonObject
    lateinit var showFor: (JsonObject, Account) -> JsonObject

    /** The base URL the app's instanceUrl points at. */
    val url: String get() = "http://localhost:${http.address.port}/"

    init {
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        http.createContext("/") { exchange -> handle(exchange) }
        authRoutes()
        mediaRoutes()
        eventRoutes()
        Routes.all.forEach { it(this, seed) }
    }

    fun start(): StubServer = apply { http.start() }

    fun stop() = http.stop(0)

    /** Registers a handler for a method and a path such as /api/movies/{id}. */
    fun route(method: String, pattern: String, public: Boolean = false, handler: (Request) -> Any?) {
        routes.add(Route(method, pattern.trim('/').split('/'), public, handler))
    }

    /** Queues a server-sent event for the account's open stream. */
    fun sendEvent(account: Account, type: String, data: JsonObject) {
        synchronized(account.events) { account.events.add(JsonObject().apply { addProperty("event", type); add("data", data) }) }
    }

    private fun authRoutes() {
        route("POST", "/api/auth/login", public = true) { request ->
            val login = request.string("username") ?: ""
            val password = request.string("password") ?: ""
            if (login.isEmpty() || password.isEmpty()) throw ApiError(400, "BAD_CREDS", "Username and password are required")
            val account = accounts.find { it.username == login && it.password == password }
                ?: throw ApiError(401, "WRONG_CREDENTIALS_ERROR", "Wrong username or password")
            signIn(account)
        }
        route("POST", "/api/auth/pin", public = true) { request ->
            val account = accounts.find { it.pin == request.string("pin") }
                ?: throw ApiError(401, "WRONG_CREDENTIALS_ERROR", "Wrong PIN")
            signIn(account)
        }
        route("POST", "/api/auth/logout") { request ->
            sessions.values.removeIf { it === request.requireAccount() }
            null
        }
    }

    fun signIn(account: Account): JsonObject {
        val token = UUID.randomUUID().toString()
        sessions[token] = account
        return JsonObject().apply {
            addProperty("token", token)
            val details = account.profile.deepCopy().apply { remove("password"); remove("pin"); remove("features") }
            add("account", details)
            // The account's ids and subscription (accountId, profileId, packageName...), which the app keeps.
            add("settings", details)
            add("features", account.profile["features"])
            // The account's PIN, which the app asks before locked content plays.
            addProperty("pinCode", account.pin)
        }
    }

    /**
     * Stream URLs point here: a small HLS stream of a given length, served by this server, its picture
     * in two qualities, its sound in two languages (English, the default, and German) to choose
     * from, and English subtitles.
     */
    private fun mediaRoutes() {
        route("GET", "/media/{kind}/{id}/index.m3u8", public = true) { request ->
            val audio = { lang: String -> "audio.m3u8?duration=${request.int("duration") ?: 60}&lang=$lang" }
            val subtitles = audio("en").replace("audio.m3u8", "subtitles.m3u8")
            Reply(
                text = "#EXTM3U\n" +
                    "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"audio\",LANGUAGE=\"en\",NAME=\"English\",DEFAULT=YES,AUTOSELECT=YES,URI=\"${audio("en")}\"\n" +
                    "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"audio\",LANGUAGE=\"de\",NAME=\"Deutsch\",AUTOSELECT=YES,URI=\"${audio("de")}\"\n" +
                    "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subtitles\",LANGUAGE=\"en\",NAME=\"English\",URI=\"$subtitles\"\n" +
                    VideoSegment.SIZES.joinToString("") { (width, height) ->
                        "#EXT-X-STREAM-INF:BANDWIDTH=${height * 1000},RESOLUTION=${width}x$height,CODECS=\"avc1.42c01e,mp4a.40.2\",AUDIO=\"audio\",SUBTITLES=\"subtitles\"\n" +
                            audio("en").replace("audio.m3u8", "video.m3u8") + "&height=$height\n"
                    },
                contentType = "application/vnd.apple.mpegurl",
            )
        }
        fun playlist(request: Request, segment: String): Reply {
            val seconds = request.int("duration") ?: 60
            val segments = (0 until (seconds + 9) / 10).joinToString("") { "#EXTINF:10.0,\n$segment$it.${if (segment == "subtitles") "vtt" else "ts"}\n" }
            return Reply(
                text = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n$segments#EXT-X-ENDLIST\n",
                contentType = "application/vnd.apple.mpegurl",
            )
        }
        route("GET", "/media/{kind}/{id}/audio.m3u8", public = true) { playlist(it, "segment") }
        route("GET", "/media/{kind}/{id}/subtitles.m3u8", public = true) { playlist(it, "subtitles") }
        route("GET", "/media/{kind}/{id}/video.m3u8", public = true) { playlist(it, "video${it.int("height")}p") }
        route("GET", "/media/{kind}/{id}/{segment}", public = true) { request ->
            val name = request.string("segment").orEmpty()
            val n = name.removePrefix("subtitles").removeSuffix(".vtt").toIntOrNull()
            val time = { second: Int -> "%02d:%02d:%02d.000".format(second / 3600, second / 60 % 60, second % 60) }
            val video = VideoSegment.SIZES.find { name.startsWith("video${it.second}p") }
            if (video != null) {
                Reply(bytes = VideoSegment.bytes(name.substringAfter("p").removeSuffix(".ts").toInt(), video.first, video.second), contentType = "video/mp2t")
            } else if (n == null) segment() else Reply(text = "WEBVTT\n\n${time(n * 10 + 1)} --> ${time(n * 10 + 9)}\nPart ${n + 1}\n", contentType = "text/vtt")
        }
    }

    /**
     * A playlist's 10 s segment: silent AAC audio, 8 kHz mono, as ADTS frames (a 7-byte header, frame
     * length included, and 8 zero bytes each; 1024 samples a frame).
     */
    fun segment(): Reply {
        val frame = listOf(0xFF, 0xF1, 0x6C, 0x40, 15 shr 3, ((15 and 7) shl 5) or 0x1F, 0xFC).map { it.toByte() } + List<Byte>(8) { 0 }
        return Reply(bytes = List(10 * 8000 / 1024) { frame }.flatten().toByteArray(), contentType = "audio/aac")
    }

    /** The URL the server gives for a stream of this kind and id. */
    fun mediaUrl(kind: String, id: Int, durationSeconds: Int = 60): String = "${url}media/$kind/$id/index.m3u8?duration=$durationSeconds"

    private fun eventRoutes() {
        http.createContext("/api/events") { exchange ->
            val account = sessions[exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")]
            if (account == null) {
                send(exchange, Reply(401, error("NO_SESSION", "Sign in first")))
                return@createContext
            }
            exchange.responseHeaders.add("Content-Type", "text/event-stream")
            exchange.sendResponseHeaders(200, 0)
            // A client that reconnects sends the id of the last event it read and gets every later
            // one: a stream it dropped may still have written some to the closed connection.
            var next = exchange.requestHeaders.getFirst("Last-Event-ID")?.toIntOrNull() ?: synchronized(account.events) { account.delivered }
            exchange.responseBody.use { out ->
                try {
                    var idle = 0
                    while (true) {
                        val event = synchronized(account.events) { account.events.getOrNull(next) }
                        val text = if (event != null) "id: ${++next}\nevent: ${event["event"].asString}\ndata: ${gson.toJson(event["data"])}\n\n"
                        else if (++idle % 75 == 0) ": keep-alive\n\n"
                        else null
                        if (text == null) Thread.sleep(200) else {
                            out.write(text.toByteArray())
                            out.flush()
                            synchronized(account.events) { account.delivered = maxOf(account.delivered, next) }
                        }
                    }
                } catch (e: Exception) {
                    // The client closed the stream.
                }
            }
        }
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val segments = exchange.requestURI.path.trim('/').split('/')
            val matches = routes.filter { it.pattern.size == segments.size && it.matches(segments) }
            val route = matches.find { it.method == exchange.requestMethod }
                ?: throw ApiError(if (matches.isEmpty()) 404 else 405, "NOT_FOUND", "No route for ${exchange.requestMethod} ${exchange.requestURI.path}")
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            val account = token?.let { sessions[it] }
            if (!route.public && account == null) throw ApiError(401, "NO_SESSION", "Sign in first")
            val bodyText = exchange.requestBody.readBytes().decodeToString()
            val body = runCatching { JsonParser.parseString(bodyText).takeIf { it.isJsonObject }?.asJsonObject }.getOrNull()
            val request = Request(exchange.requestMethod, exchange.requestURI.path, route.params(segments), query(exchange.requestURI.rawQuery), body, account, bodyText)
            when (val result = route.handler(request)) {
                is Reply -> result
                else -> Reply(json = result)
            }
        } catch (e: ApiError) {
            Reply(e.status, error(e.error, e.message ?: "").apply { e.spamBlockTime?.let { addProperty("spamBlockTime", it) } })
        } catch (e: Exception) {
            Reply(500, error("EXCEPTION", e.toString()))
        }
        send(exchange, reply)
    }

    private fun error(kind: String, message: String) = JsonObject().apply {
        addProperty("error", kind)
        addProperty("message", message)
    }

    private fun send(exchange: HttpExchange, reply: Reply) {
        val bytes = reply.bytes ?: (reply.text ?: gson.toJson(reply.json)).toByteArray()
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun query(raw: String?): Map<String, String> =
        raw?.split('&')?.filter { it.isNotEmpty() }?.associate {
            val parts = it.split('=', limit = 2)
            URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
        } ?: emptyMap()

    private class Route(val method: String, val pattern: List<String>, val public: Boolean, val handler: (Request) -> Any?) {
        fun matches(segments: List<String>) = pattern.indices.all { pattern[it].startsWith("{") || pattern[it] == segments[it] }
        fun params(segments: List<String>) = pattern.indices.filter { pattern[it].startsWith("{") }
            .associate { pattern[it].trim('{', '}') to URLDecoder.decode(segments[it], "UTF-8") }
    }
}

/** A page of a list as the client reads it. */
fun page(items: List<JsonElement>, page: Int, size: Int): JsonObject {
    val from = (page * size).coerceAtMost(items.size)
    val to = (from + size).coerceAtMost(items.size)
    val totalPages = if (size <= 0) 1 else (items.size + size - 1) / size
    return JsonObject().apply {
        addProperty("number", page)
        addProperty("size", size)
        addProperty("first", page == 0)
        addProperty("totalPages", totalPages)
        addProperty("last", to >= items.size)
        add("content", com.google.gson.JsonArray().apply { items.subList(from, to).forEach { add(it.deepCopy()) } })
        addProperty("totalElements", items.size)
        addProperty("numberOfElements", to - from)
    }
}
