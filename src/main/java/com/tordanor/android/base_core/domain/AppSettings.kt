package com.tordanor.android.base_core.domain

enum class AppTheme {
    ATB_DARK_THEME,
    MOBILE_DARK_DEFAULT_THEME,
    MOBILE_LIGHT_DEFAULT_THEME,
    MOBILE_GRAY_MINT_THEME,
    MOBILE_RED_SPARK_THEME,
}

/** The store the app was installed from. */
enum class AppOrigin { GOOGLE, AMAZON, UNKNOWN }

/** The signed-in account's ids as the server gave them at sign-in. */
data class SettingsDataDTO(
    val accountId: String? = null,
    val profileId: String? = null,
    val subscriberID: String? = null,
    val lastName: String? = null,
    val deviceId: String? = null,
    val externalIp: String? = null,
    val isp: String? = null,
    val location: String? = null,
    val defaultProfileId: String? = null,
    val defaultProfileName: String? = null,
    val deviceModel: String? = null,
    val serial: String? = null,
    val mac: String? = null,
    val timezone: String? = null,
    /** The subscription's end, as the server writes it. */
    val expirationTime: String? = null,
    val packageName: String? = null,
    /** How many devices the account has, as the server writes it. */
    val devices: String? = null,
)

/** Who the chat shows as the user. */
data class ChatUserData(val userId: String? = null, val userName: String? = null)
