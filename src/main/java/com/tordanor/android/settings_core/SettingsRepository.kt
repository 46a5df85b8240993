package com.tordanor.android.settings_core

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.Profile
import com.tordanor.android.base_core.domain.ProfilesDataDTO
import com.tordanor.android.base_core.domain.SettingsDataDTO
import com.tordanor.android.base_core.domain.login.entity.UserAccountInfo

/** The account's settings on the server as the settings use case calls them. */
interface SettingsRepository {
    suspend fun getAccountInfo(): DataResult<UserAccountInfo>

    suspend fun changePassword(oldPassword: String, newPassword: String): DataResult<Unit>

    suspend fun changeUsername(newUsername: String): DataResult<UserAccountInfo>

    suspend fun getProfiles(): DataResult<ProfilesDataDTO>

    suspend fun createProfile(name: String): DataResult<Profile>

    suspend fun updateProfile(profile: Profile): DataResult<Profile>

    suspend fun activateProfile(profile: Profile): DataResult<SettingsDataDTO>

    /** Confirms the sign-in that another device shows as a QR code. */
    suspend fun sendQrCode(code: String): DataResult<Unit>

    /** Stores one of the account's languages: kind is "ui", "audio" or "subtitles". */
    suspend fun saveLanguage(kind: String, language: String): DataResult<Unit>
}
