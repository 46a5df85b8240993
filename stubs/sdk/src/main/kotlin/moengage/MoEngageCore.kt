// Stand-in for the MoEngage SDK's core (com.moengage:moe-android-sdk), which no registry serves:
// only the members the app calls. The SDK state (initialised instance, enabled flag, user
// attributes, tracked events) is kept in memory in MoEngageState.
package com.moengage.core

import android.app.Application
import android.content.Context
import com.moengage.core.config.FcmConfig
import com.moengage.core.config.NotificationConfig

enum class DataCenter { DATA_CENTER_1, DATA_CENTER_2, DATA_CENTER_3 }

class MoEngage private constructor(val builder: Builder) {
    class Builder(val application: Application, val appId: String, val dataCenter: DataCenter) {
        var notificationConfig: NotificationConfig? = null
        var fcmConfig: FcmConfig? = null
        fun configureNotificationMetaData(config: NotificationConfig) = apply { notificationConfig = config }
        fun configureFcm(config: FcmConfig) = apply { fcmConfig = config }
        fun build() = MoEngage(this)
    }

    companion object {
        @JvmStatic
        fun initialiseDefaultInstance(moEngage: MoEngage) {
            MoEngageState.defaultInstance = moEngage
        }
    }
}

object MoESdkStateHelper {
    @JvmStatic
    fun enableSdk(context: Context) {
        MoEngageState.isSdkEnabled = true
    }
}

/** Event attributes, in the order they were added. */
class Properties {
    val attributes = LinkedHashMap<String, Any?>()
    fun addAttribute(attributeName: String, attributeValue: Any?): Properties {
        attributes[attributeName] = attributeValue
        return this
    }
}

/** What the SDK holds for this process. */
object MoEngageState {
    @Volatile
    var defaultInstance: MoEngage? = null
    @Volatile
    var isSdkEnabled = false
    val userAttributes = LinkedHashMap<String, Any?>()
    val trackedEvents = mutableListOf<Pair<String, Map<String, Any?>>>()
    @Volatile
    var pushToken: String? = null
    val receivedPayloads = mutableListOf<Map<String, String>>()

    /** Events are kept only once the SDK is initialised and enabled, as the SDK does. */
    val isActive: Boolean get() = defaultInstance != null && isSdkEnabled
}
