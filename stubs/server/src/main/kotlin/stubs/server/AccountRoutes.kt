/*
 * Stand-in for the operator's account services: the account's details, password and username,
 * languages, viewer profiles, announcements, the statistics endpoint the analytics engine posts to, and a test
 * endpoint that completes a purchase as the payment provider would, which the app learns of through
 * the event stream.
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

fun StubServer.accountRoutes(seed: Seed) {
    route("GET", "/api/account/profile") { request -> details(request.requireAccount()) }
    route("PUT", "/api/account/profile") { request ->
        val account = request.requireAccount()
        EDITABLE.forEach { field -> request.string(field)?.let { account.profile.addProperty(field, it) } }
        details(account)
    }
    route("PUT", "/api/account/password") { request ->
        val account = request.requireAccount()
        if (request.string("oldPassword") != account.password) throw ApiError(400, "BAD_PASSWORD_ERROR", "The current password is wrong")
        val password = request.string("newPassword").orEmpty()
        if (password.isBlank()) throw ApiError(400, "BAD_PASSWORD_ERROR", "The new password is empty")
        account.password = password
        null
    }
    route("PUT", "/api/account/username") { request ->
        val account = request.requireAccount()
        val username = request.string("username").orEmpty().trim()
        if (username.isEmpty()) throw ApiError(400, "BAD_CREDS", "The username is empty")
        if (accounts.any { it !== account && it.username == username }) throw ApiError(409, "USERNAME_TAKEN", "The username is taken")
        account.username = username
        account.profile.addProperty("username", username)
        details(account)
    }

    route("GET", "/api/account/profiles") { request -> profiles(request.requireAccount()) }
    route("POST", "/api/account/profiles") { request ->
        val list = request.requireAccount().profile.getAsJsonArray("profiles")
        val name = request.string("name").orEmpty().trim()
        if (name.isEmpty()) throw ApiError(400, "BAD_REQUEST", "The profile name is empty")
        JsonObject().apply {
            addProperty("id", (list.maxOfOrNull { it.asJsonObject["id"].asInt } ?: 0) + 1)
            addProperty("name", name)
            list.add(this)
        }
    }
    route("PUT", "/api/account/profiles/{id}") { request ->
        val profile = request.requireAccount().profile.getAsJsonArray("profiles")
            .map { it.asJsonObject }.find { it["id"].asInt == request.int("id") }
            ?: throw ApiError(404, "NOT_FOUND", "No profile ${request.int("id")}")
        val name = request.string("name").orEmpty().trim()
        if (name.isEmpty()) throw ApiError(400, "BAD_REQUEST", "The profile name is empty")
        profile.addProperty("name", name)
        profile
    }
    // The account's languages: kind is ui, audio or subtitles.
    route("PUT", "/api/account/languages/{kind}") { request ->
        val kind = request.string("kind")
        if (kind !in listOf("ui", "audio", "subtitles")) throw ApiError(400, "BAD_REQUEST", "Unknown language kind $kind")
        request.requireAccount().profile.addProperty("${kind}Language", request.string("language").orEmpty())
        null
    }
    route("POST", "/api/account/profiles/{id}/activate") { request ->
        val account = request.requireAccount()
        val id = request.int("id")
        if (account.profile.getAsJsonArray("profiles").none { it.asJsonObject["id"].asInt == id }) throw ApiError(404, "NOT_FOUND", "No profile $id")
        account.profile.addProperty("profileId", id.toString())
        details(account)
    }

    route("GET", "/api/announcements") { request ->
        val account = request.requireAccount()
        JsonObject().apply {
            add("announcements", seed.array("announcements"))
            add("tokens", JsonObject().apply {
                addProperty("username", account.username)
                addProperty("firstName", account.profile["firstName"]?.asString)
            })
        }
    }

    // Each account's statistics rows as received; rows sent before sign-in are kept under 0.
    val statistics = ConcurrentHashMap<Int, MutableList<String>>()
    route("POST", "/api/analytics", public = true) { request ->
        statistics.getOrPut(request.account?.id ?: 0) { CopyOnWriteArrayList() }.add(request.text)
        null
    }
    route("GET", "/api/analytics") { request -> statistics[request.requireAccount().id].orEmpty() }

    // The payment provider's word that a purchase is paid: the account (the signed-in one, or the
    // one named) owns the item from now on, and its event stream tells the app.
    route("POST", "/api/test/purchases", public = true) { request ->
        val account = request.account ?: accounts.find { it.username == request.string("username") }
            ?: throw ApiError(404, "NOT_FOUND", "No such account")
        val itemId = request.string("itemId")?.toIntOrNull() ?: throw ApiError(400, "BAD_REQUEST", "itemId is required")
        val type = request.string("type") ?: throw ApiError(400, "BAD_REQUEST", "type is required")
        account.buy(purchaseKind(type), itemId)
        val event = JsonObject().apply {
            addProperty("itemId", itemId)
            addProperty("type", type)
            add("metadata", request.body?.get("metadata"))
        }
        sendEvent(account, "purchase", event)
        event
    }
}

/** The kind of item a purchase event's type names, as the account's purchases key it. */
fun purchaseKind(type: String): String = when (type) {
    "VOD_PURCHASE_EVENT" -> "movie"
    "TV_SHOW_PURCHASE_EVENT" -> "tv_show"
    "SEASON_PURCHASE_EVENT" -> "season"
    "EPISODE_PURCHASE_EVENT" -> "episode"
    "CHANNEL_PURCHASE_EVENT" -> "channel"
    "LIVE_EVENT_PURCHASE_EVENT" -> "liveEvent"
    "PARTNER_PRODUCT_PURCHASE_EVENT" -> "partnerProduct"
    "VOD_SET_PURCHASE_EVENT", "TV_SHOW_SET_PURCHASE_EVENT", "CHANNEL_SET_PURCHASE_EVENT" -> "bundle"
    else -> throw ApiError(400, "BAD_REQUEST", "Unknown purchase type $type")
}

private val EDITABLE = listOf("email", "firstName", "lastName", "phoneNumber")

/** The account as the app sees it: no password or PIN. */
private fun details(account: Account): JsonObject = account.profile.deepCopy().apply {
    remove("password")
    remove("pin")
}

private fun profiles(account: Account) = JsonObject().apply {
    add("profiles", account.profile.getAsJsonArray("profiles") ?: JsonArray())
    add("defaultProfileId", account.profile["defaultProfileId"])
}
