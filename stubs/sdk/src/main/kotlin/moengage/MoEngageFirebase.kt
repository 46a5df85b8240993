// Stand-in for the MoEngage Firebase module (com.moengage:moe-android-sdk firebase), which no
// registry serves: only the members the app calls.
package com.moengage.firebase

import android.content.Context
import com.moengage.core.MoEngageState
import com.moengage.pushbase.MoEPushHelper

class MoEFireBaseHelper private constructor() {
    fun passPushToken(context: Context, token: String) {
        MoEngageState.pushToken = token
    }

    fun passPushPayload(context: Context, payload: Map<String, String>) {
        MoEPushHelper.getInstance().handlePushPayload(context, payload)
    }

    companion object {
        private val instance = MoEFireBaseHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
