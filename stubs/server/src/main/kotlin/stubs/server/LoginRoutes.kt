/*
 * Stand-in for the operator's sign-in services beyond username/password and PIN: sign-in with a
 * code sent to the account's phone, registration confirmed by a code sent to the e-mail, password
 * recovery by an e-mail code, Facebook sign-in (refused: no account is linked), and QR sign-in (a device shows a code, a signed-in phone confirms it).
 * Codes are random; what would go out by SMS or e-mail is kept in an outbox that tests read.
 */
package stubs.server

import com.google.gson.JsonObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

/** A code sent to an address, for one purpose (a phone sign-in, a registration, a recovery). */
private class CodeSession(val id: String, val address: String, var code: String, val data: JsonObject = JsonObject())

fun StubServer.loginRoutes(@Suppress("UNUSED_PARAMETER") seed: Seed) {
    val codes = ConcurrentHashMap<String, CodeSession>()
    // The last message sent to each phone number or e-mail address.
    val outbox = ConcurrentHashMap<String, String>()
    // QR sign-in: code -> the account that confirmed it (absent while waiting).
    val qrCodes = ConcurrentHashMap<String, Int>()

    fun newCode(): String = Random.nextInt(100000, 1000000).toString()
    fun send(address: String, session: CodeSession): JsonObject {
        outbox[address] = session.code
        return JsonObject().apply {
            addProperty("id", session.id)
            addProperty("timedValue", CODE_MINUTES)
            addProperty("timePeriod", "MINUTE")
        }
    }
    fun open(id: String?, code: String?): CodeSession {
        val session = codes[id ?: ""] ?: throw ApiError(400, "CODE_EXPIRED", "The code has expired")
        // A wrong code makes the next try wait a little, against guessing.
        if (session.code != code) throw ApiError(400, "INVALID_CODE", "The code is not valid", WRONG_CODE_WAIT_SECONDS)
        return session
    }

    // Facebook sign-in: the operator accepts only tokens it has linked to an account; none are
    // linked here, as no Facebook account can be checked.
    route("POST", "/api/auth/facebook", public = true) { _ ->
        throw ApiError(401, "WRONG_CREDENTIALS_ERROR", "This Facebook account is not linked to a subscription")
    }

    route("POST", "/api/auth/phone/code", public = true) { request ->
        val phone = request.string("phoneNumber").orEmpty()
        val account = accounts.find { it.profile["phoneNumber"]?.asString == phone }
            ?: throw ApiError(404, "BAD_CREDS", "No account has this phone number")
        val session = request.string("sessionId")?.let { codes[it] }?.takeIf { it.address == phone }
            ?.apply { code = newCode() }
            ?: CodeSession(UUID.randomUUID().toString(), phone, newCode()).also { codes[it.id] = it }
        session.data.addProperty("accountId", account.id)
        send(phone, session)
    }
    route("POST", "/api/auth/phone/login", public = true) { request ->
        val session = open(request.string("sessionId"), request.string("code"))
        codes.remove(session.id)
        signIn(accounts.first { it.id == session.data["accountId"].asInt })
    }

    route("POST", "/api/auth/register", public = true) { request ->
        val email = request.string("email").orEmpty().trim()
        val username = request.string("username").orEmpty().trim()
        val password = request.string("password").orEmpty()
        if (email.isEmpty() || username.isEmpty() || password.isEmpty()) throw ApiError(400, "BAD_CREDS", "E-mail, username and password are required")
        if (accounts.any { it.username == username }) throw ApiError(409, "USERNAME_TAKEN", "The username is taken")
        val session = CodeSession(UUID.randomUUID().toString(), email, newCode(), JsonObject().apply {
            addProperty("email", email)
            addProperty("username", username)
            addProperty("password", password)
        })
        codes[session.id] = session
        send(email, session)
    }
    route("POST", "/api/auth/register/{id}/resend", public = true) { request ->
        val session = codes[request.string("id")] ?: throw ApiError(400, "CODE_EXPIRED", "The code has expired")
        session.code = newCode()
        send(session.address, session)
    }
    route("POST", "/api/auth/register/{id}/confirm", public = true) { request ->
        val session = open(request.string("id"), request.string("code"))
        codes.remove(session.id)
        val id = (accounts.maxOfOrNull { it.id } ?: 0) + 1
        val profile = JsonObject().apply {
            addProperty("id", id)
            addProperty("accountId", id.toString())
            addProperty("username", session.data["username"].asString)
            addProperty("email", session.data["email"].asString)
            addProperty("profileId", (id * 10 + 1).toString())
            addProperty("defaultProfileId", id * 10 + 1)
            add("profiles", com.google.gson.JsonArray().apply {
                add(JsonObject().apply { addProperty("id", id * 10 + 1); addProperty("name", session.data["username"].asString) })
            })
        }
        val account = Account(id, session.data["username"].asString, session.data["password"].asString, newCode(), profile)
        accounts.add(account)
        signIn(account)
    }

    route("POST", "/api/auth/password/reset", public = true) { request ->
        val email = request.string("email").orEmpty().trim()
        if (accounts.none { it.profile["email"]?.asString == email }) throw ApiError(404, "BAD_CREDS", "No account has this e-mail")
        val session = codes.values.find { it.address == email }?.apply { code = newCode() }
            ?: CodeSession(UUID.randomUUID().toString(), email, newCode()).also { codes[it.id] = it }
        send(email, session)
    }
    route("POST", "/api/auth/password/reset/confirm", public = true) { request ->
        open(request.string("id"), request.string("code"))
        null
    }
    route("PUT", "/api/auth/password/reset", public = true) { request ->
        val session = open(request.string("id"), request.string("code"))
        val password = request.string("newPassword").orEmpty()
        if (password.isBlank()) throw ApiError(400, "BAD_PASSWORD_ERROR", "The new password is empty")
        accounts.first { it.profile["email"]?.asString == session.address }.password = password
        codes.remove(session.id)
        null
    }

    // The device asks for a code to show, then polls it; a signed-in phone confirms it.
    route("POST", "/api/auth/qr", public = true) { _ ->
        val code = UUID.randomUUID().toString()
        qrCodes[code] = 0
        JsonObject().apply { addProperty("code", code) }
    }
    route("GET", "/api/auth/qr/{code}", public = true) { request ->
        val accountId = qrCodes[request.string("code")] ?: throw ApiError(404, "CODE_EXPIRED", "The code has expired")
        if (accountId == 0) Reply(202, JsonObject()) else {
            qrCodes.remove(request.string("code"))
            signIn(accounts.first { it.id == accountId })
        }
    }
    route("POST", "/api/account/qr-login") { request ->
        val code = request.string("code").orEmpty()
        if (qrCodes[code] != 0) throw ApiError(400, "CODE_NOT_VALID", "The QR code is not valid")
        qrCodes[code] = request.requireAccount().id
        null
    }

    // What an SMS or e-mail to the address carried last: the test's view of the user's inbox.
    route("GET", "/api/test/outbox", public = true) { request ->
        JsonObject().apply { addProperty("code", outbox[request.string("to")]) }
    }
}

private const val CODE_MINUTES = 5L

/** How long a wrong code makes the next try wait. */
private const val WRONG_CODE_WAIT_SECONDS = 10L
