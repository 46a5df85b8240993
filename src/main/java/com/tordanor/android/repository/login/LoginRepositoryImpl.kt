/*
 * Signs the account in, out and up against the operator's auth endpoints, each Retrofit response
 * turned into a DataResult by ApiGet.request. Every call that answers with a SignInDto goes
 * through signIn, which stores the session token and whatever features, PIN code and settings came
 * with it in the preferences, then hands back only the account. Calls that answer with
 * RegisterData or nothing, such as the registration and password reset steps, return their result
 * unchanged and store nothing. logout clears the stored token once its request has returned.
 */
package com.tordanor.android.repository.login

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.SettingsDataDTO
import com.tordanor.android.base_core.domain.login.LoginRepository
import com.tordanor.android.base_core.domain.login.entity.RegisterData
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import com.tordanor.android.repository.gateways.net.ApiGet
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/** The server's answer to a sign-in: the session, the account it opens and the operator's feature switches. */
data class SignInDto(val token: String?, val account: UserAccountInfo?, val features: Map<String, Boolean>? = null, val pinCode: String? = null, val settings: SettingsDataDTO? = null)

/**
 * Every body is a plain map of field names to values rather than a dedicated class.
 */
interface LoginApi {
    @POST("api/auth/login")
    suspend fun login(@Body credentials: Map<String, String>): Response<SignInDto>

    @POST("api/auth/pin")
    suspend fun loginByPin(@Body pin: Map<String, String>): Response<SignInDto>

    @POST("api/auth/logout")
    suspend fun logout(): Response<Unit>

    @POST("api/auth/facebook")
    suspend fun loginBySocialToken(@Body token: Map<String, String>): Response<SignInDto>

    /**
     * The map's value type allows null, so the request can go without a session id; the repository
     * passes sessionId as it gets it.
     */
    @POST("api/auth/phone/code")
    suspend fun requestPhoneCode(@Body phone: Map<String, String?>): Response<RegisterData>

    @POST("api/auth/phone/login")
    suspend fun loginByPhoneCode(@Body code: Map<String, String>): Response<SignInDto>

    @POST("api/auth/register")
    suspend fun register(@Body subscriber: Map<String, String>): Response<RegisterData>

    @POST("api/auth/register/{id}/resend")
    suspend fun resendRegistrationCode(@Path("id") registrationId: String): Response<RegisterData>

    /**
     * Confirming a registration answers with a session, so the repository handles it as a sign-in.
     */
    @POST("api/auth/register/{id}/confirm")
    suspend fun confirmRegistration(@Path("id") registrationId: String, @Body code: Map<String, String>): Response<SignInDto>

    @POST("api/auth/password/reset")
    suspend fun requestPasswordReset(@Body email: Map<String, String>): Response<RegisterData>

    @POST("api/auth/password/reset/confirm")
    suspend fun confirmPasswordResetCode(@Body code: Map<String, String>): Response<Unit>

    /**
     * Same path as requestPasswordReset but PUT: this last step sends the id, code and new
     * password together.
     */
    @PUT("api/auth/password/reset")
    suspend fun resetPassword(@Body password: Map<String, String>): Response<Unit>
}

/** Signs in and out; the session the server gives is kept in the preferences until logout. */
class LoginRepositoryImpl(private val api: ApiGet, private val preferences: SharedPreferencesGet) : LoginRepository {
    /**
     * A getter, not a stored field: each call asks ApiGet for the service again and uses whatever
     * it hands out at that moment.
     */
    private val service: LoginApi get() = api.service(LoginApi::class.java)

    override suspend fun login(username: String, password: String): DataResult<UserAccountInfo> =
        signIn { service.login(mapOf("username" to username, "password" to password)) }

    override suspend fun loginByPin(pin: String): DataResult<UserAccountInfo> =
        signIn { service.loginByPin(mapOf("pin" to pin)) }

    /** The stored session is dropped even when the server can't be told. */
    override suspend fun logout(): DataResult<Unit> =
        api.request { service.logout() }.also { preferences.sessionToken = null }

    override suspend fun loginBySocialToken(token: String): DataResult<UserAccountInfo> =
        signIn { service.loginBySocialToken(mapOf("token" to token)) }

    override suspend fun requestPhoneCode(phoneNumber: String, sessionId: String?): DataResult<RegisterData> =
        api.request { service.requestPhoneCode(mapOf("phoneNumber" to phoneNumber, "sessionId" to sessionId)) }

    override suspend fun loginByPhoneCode(sessionId: String, code: String): DataResult<UserAccountInfo> =
        signIn { service.loginByPhoneCode(mapOf("sessionId" to sessionId, "code" to code)) }

    override suspend fun register(email: String, username: String, password: String): DataResult<RegisterData> =
        api.request { service.register(mapOf("email" to email, "username" to username, "password" to password)) }

    override suspend fun resendRegistrationCode(registrationId: String): DataResult<RegisterData> =
        api.request { service.resendRegistrationCode(registrationId) }

    override suspend fun confirmRegistration(registrationId: String, code: String): DataResult<UserAccountInfo> =
        signIn { service.confirmRegistration(registrationId, mapOf("code" to code)) }

    override suspend fun requestPasswordReset(email: String): DataResult<RegisterData> =
        api.request { service.requestPasswordReset(mapOf("email" to email)) }

    override suspend fun confirmPasswordResetCode(resetId: String, code: String): DataResult<Unit> =
        api.request { service.confirmPasswordResetCode(mapOf("id" to resetId, "code" to code)) }

    override suspend fun resetPassword(resetId: String, code: String, newPassword: String): DataResult<Unit> =
        api.request { service.resetPassword(mapOf("id" to resetId, "code" to code, "newPassword" to newPassword)) }

    /**
     * Shared by every call whose answer is a SignInDto.
     */
    private suspend fun signIn(call: suspend () -> Response<SignInDto>): DataResult<UserAccountInfo> {
        val result = api.request(call)
        // Runs whenever a body came back, without checking the status; a body whose token is null
        // leaves the stored session token null.
        result.data?.let {
            preferences.sessionToken = it.token
            // Features, PIN code and settings are saved only when present, so an answer without
            // them keeps what the preferences already hold.
            it.features?.let(preferences::saveFeatures)
            it.pinCode?.let(preferences::savePinCode)
            it.settings?.let(preferences::saveSettingsData)
        }
        // The caller gets the account with the request's status; the token and the rest go only to
        // the preferences. With no body, data is null.
        return DataResult(result.requestStatus, result.data?.account)
    }
}
