// Stand-in for the MoEngage SDK's instance registry and core controller
// (com.moengage.core.internal), which no registry serves: only the members the app calls. The
// default instance exists once MoEngage.initialiseDefaultInstance ran; tracked events go to MoEngageState.
package com.moengage.core.internal

import android.content.Context
import com.moengage.core.MoEngageState
import com.moengage.core.Properties
import com.moengage.core.analytics.MoEAnalyticsHelper
import com.moengage.core.internal.model.SdkInstance

object SdkInstanceManager {
    private var instance: SdkInstance? = null

    val defaultInstance: SdkInstance?
        get() = synchronized(this) {
            val moEngage = MoEngageState.defaultInstance ?: return null
            instance?.takeIf { it.appId == moEngage.builder.appId } ?: SdkInstance(moEngage.builder.appId).also { instance = it }
        }
}

class CoreController(val sdkInstance: SdkInstance) {
    fun trackEvent(context: Context, eventName: String, properties: Properties) =
        MoEAnalyticsHelper.trackEvent(context, eventName, properties)
}

object CoreInstanceProvider {
    @JvmStatic
    fun getControllerForInstance(sdkInstance: SdkInstance) = CoreController(sdkInstance)
}
