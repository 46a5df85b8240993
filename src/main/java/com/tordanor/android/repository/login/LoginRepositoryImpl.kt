package com.tordanor.android.repository.login

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import com.tordanor.android.repository.gateways.net.ApiGet
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** The server's answer to a sign-in: the session and the account it opens. */
data class SignInDto(val token: String?, val account: UserAccountInfo?)

interface LoginApi {
    @POST("api/auth/login")
    suspend fun login(@Body credentials: Map<String, String>): Response<SignInDto>

    @POST("api/auth/pin")
    suspend fun loginByPin(@Body pin: Map<String, String>): Response<SignInDto>

    @POST("api/auth/logout")
    suspend fun logout(): Response<Unit>
}

/** Signs in and out; the session the server gives is kept in the preferences until logout. */
class LoginRepositoryImpl(private val api: ApiGet, private val preferences: SharedPreferencesGet) {
    private val service: LoginApi get() = api.service(LoginApi::class.java)

    suspend fun login(username: String, password: String): DataResult<UserAccountInfo> =
        signIn { service.login(mapOf("username" to username, "password" to password)) }

    suspend fun loginByPin(pin: String): DataResult<UserAccountInfo> =
        signIn { service.loginByPin(mapOf("pin" to pin)) }

    /** The stored session is dropped even when the server can't be told. */
    suspend fun logout(): DataResult<Unit> =
        api.request { service.logout() }.also { preferences.sessionToken = null }

    private suspend fun signIn(call: suspend () -> Response<SignInDto>): DataResult<UserAccountInfo> {
        val result = api.request(call)
        result.data?.let { preferences.sessionToken = it.token }
        return DataResult(result.requestStatus, result.data?.account)
    }
}
