/*
 * Wraps the account endpoints of the operator's API, each Retrofit call turned into a DataResult
 * by ApiGet.request. Only profile activation writes anything locally: its settings data goes to
 * the preferences, and when the repository was built without preferences the result is returned
 * without being stored.
 */
package com.tordanor.android.repository.settings

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.ProfilesDataDTO
import com.tordanor.android.base_core.domain.SettingsDataDTO
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo
import com.tordanor.android.repository.gateways.db.SharedPreferencesGet
import com.tordanor.android.repository.gateways.net.ApiGet
import com.tordanor.android.settings_core.SettingsRepository
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Bodies are maps of field names to values; path parameters carry a profile id or a language kind.
 */
interface SettingsApi {
    @GET("api/account/profile")
    suspend fun getAccountInfo(): Response<UserAccountInfo>

    @PUT("api/account/password")
    suspend fun changePassword(@Body passwords: Map<String, String>): Response<Unit>

    /**
     * Answers with the updated account, which changeUsername returns as it comes.
     */
    @PUT("api/account/username")
    suspend fun changeUsername(@Body username: Map<String, String>): Response<UserAccountInfo>

    @GET("api/account/profiles")
    suspend fun getProfiles(): Response<ProfilesDataDTO>

    @POST("api/account/profiles")
    suspend fun createProfile(@Body name: Map<String, String>): Response<Profile>

    /**
     * The map allows a null name, so profile.name can be sent as it stands.
     */
    @PUT("api/account/profiles/{id}")
    suspend fun updateProfile(@Path("id") profileId: Int, @Body name: Map<String, String?>): Response<Profile>

    @POST("api/account/qr-login")
    suspend fun sendQrCode(@Body code: Map<String, String>): Response<Unit>

    @PUT("api/account/languages/{kind}")
    suspend fun saveLanguage(@Path("kind") kind: String, @Body language: Map<String, String>): Response<Unit>

    /**
     * Unlike the other profile calls, this answers with settings data rather than a profile.
     */
    @POST("api/account/profiles/{id}/activate")
    suspend fun activateProfile(@Path("id") profileId: Int): Response<SettingsDataDTO>
}

/**
 * The signed-in account's settings on the server: its details, password, username and profiles. A profile's
 * activation gives the account's ids again, which the preferences keep as the sign-in's were.
 */
class SettingsRepositoryImpl(private val api: ApiGet, private val preferences: SharedPreferencesGet? = null) : SettingsRepository {
    /**
     * Taken from ApiGet on each access rather than stored.
     */
    private val service: SettingsApi get() = api.service(SettingsApi::class.java)

    override suspend fun getAccountInfo(): DataResult<UserAccountInfo> = api.request { service.getAccountInfo() }

    /**
     * Both passwords go in one body; nothing is checked here before sending.
     */
    override suspend fun changePassword(oldPassword: String, newPassword: String): DataResult<Unit> =
        api.request { service.changePassword(mapOf("oldPassword" to oldPassword, "newPassword" to newPassword)) }

    override suspend fun changeUsername(newUsername: String): DataResult<UserAccountInfo> =
        api.request { service.changeUsername(mapOf("username" to newUsername)) }

    override suspend fun getProfiles(): DataResult<ProfilesDataDTO> = api.request { service.getProfiles() }

    /**
     * Only the name is sent; the returned Profile is built from the server's answer.
     */
    override suspend fun createProfile(name: String): DataResult<Profile> = api.request { service.createProfile(mapOf("name" to name)) }

    /** Answers with the account's settings data, whose profileId is then this profile's. */
    override suspend fun activateProfile(profile: Profile): DataResult<SettingsDataDTO> =
        api.request { service.activateProfile(profile.id) }.also { result -> result.data?.let { preferences?.saveSettingsData(it) } }

    /**
     * The id goes in the path and only the name in the body, so the profile's other fields are not
     * sent.
     */
    override suspend fun updateProfile(profile: Profile): DataResult<Profile> =
        api.request { service.updateProfile(profile.id, mapOf("name" to profile.name)) }

    /**
     * Posts the scanned code to the QR sign-in endpoint.
     */
    override suspend fun sendQrCode(code: String): DataResult<Unit> = api.request { service.sendQrCode(mapOf("code" to code)) }

    /**
     * kind is put into the path unchanged and picks which language setting the value is saved as.
     */
    override suspend fun saveLanguage(kind: String, language: String): DataResult<Unit> =
        api.request { service.saveLanguage(kind, mapOf("language" to language)) }
}
