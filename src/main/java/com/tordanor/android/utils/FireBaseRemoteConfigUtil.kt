package com.tordanor.android.utils

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonParser

/**
 * The remote config as the app reads it, with the app's own defaults for every key it reads.
 * NPAW_PARAMS is a JSON object: `pids` (the providers whose playback NPAW watches) and boolean
 * parsing switches by name.
 */
object FireBaseRemoteConfigUtil {
    val defaults: Map<String, Any> = mapOf(
        "INSTANCE_URL" to "",
        "MULTIORGANIZATION_ID" to "",
        "NPAW_PARAMS" to "{}",
        "PLAYING_IN_BG_VISIBILITY" to false,
        "IN_APP_CREDENTIALS_CHANGE_ENABLED" to false,
        "ONLY_QR_CODE_LOGIN" to false,
        "IS_ANALYTICS_ENABLED" to true,
        "IS_LOGIN_BY_QR_FEATURE_ENABLED" to false,
        "IS_USE_OLD_REWIND_LOGIC" to false,
        "IS_SHOW_RECOMMENDED_ROW" to true,
        "IS_CHOOSE_VIDEO_QUALITY_ENABLE" to true,
        "SSE_PARAMS" to "",
    )

    val remoteConfig: FirebaseRemoteConfig
        get() = FirebaseRemoteConfig.getInstance()

    fun setDefaults() {
        remoteConfig.setDefaultsAsync(defaults)
    }

    private fun npawParams() = runCatching {
        JsonParser.parseString(remoteConfig.getString("NPAW_PARAMS")).asJsonObject
    }.getOrNull()

    fun isNPAWEnableForPID(pid: String?): Boolean {
        if (pid == null) return false
        val pids = npawParams()?.getAsJsonArray("pids") ?: return false
        return pids.any { it.asString == pid }
    }

    fun getNPAWParamByName(name: String): Boolean =
        runCatching { npawParams()?.get(name)?.asBoolean }.getOrNull() ?: false
}
