// Stand-in for the MoEngage SDK's analytics helper (com.moengage:moe-android-sdk), which no registry
// serves: only the members the app calls. Events and user attributes go to MoEngageState.
package com.moengage.core.analytics

import android.content.Context
import com.moengage.core.MoEngageState
import com.moengage.core.Properties

object MoEAnalyticsHelper {
    @JvmStatic
    fun trackEvent(context: Context, eventName: String, properties: Properties) {
        if (!MoEngageState.isActive) return
        synchronized(MoEngageState) { MoEngageState.trackedEvents.add(eventName to LinkedHashMap(properties.attributes)) }
    }

    @JvmStatic
    fun setUserAttribute(context: Context, attributeName: String, attributeValue: Any?) {
        if (!MoEngageState.isActive) return
        synchronized(MoEngageState) { MoEngageState.userAttributes[attributeName] = attributeValue }
    }

    @JvmStatic
    fun setUniqueId(context: Context, uniqueId: String) = setUserAttribute(context, "USER_ATTRIBUTE_UNIQUE_ID", uniqueId)
}
