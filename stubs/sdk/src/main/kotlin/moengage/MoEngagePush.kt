// Stand-in for the MoEngage SDK's push, Firebase and in-app modules (com.moengage:moe-android-sdk,
// moengage firebase/inapp), which no registry serves: only the members the app calls. A payload is
// MoEngage's when it carries push_from=moengage, as the SDK's payloads do; such a payload is shown as
// a notification on the SDK's channel.
package com.moengage.pushbase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.moengage.core.MoEngageState

class MoEPushHelper private constructor() {
    var isPermissionGranted = false
        private set

    fun pushPermissionResponse(context: Context, isGranted: Boolean) {
        isPermissionGranted = isGranted
    }

    fun setUpNotificationChannels(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "General", NotificationManager.IMPORTANCE_DEFAULT))
        }
    }

    fun isFromMoEngagePlatform(payload: Map<String, String>): Boolean = payload["push_from"] == "moengage"

    /** Shows a MoEngage payload as a notification; others are ignored. */
    fun handlePushPayload(context: Context, payload: Map<String, String>) {
        if (!isFromMoEngagePlatform(payload)) return
        synchronized(MoEngageState) { MoEngageState.receivedPayloads.add(HashMap(payload)) }
        setUpNotificationChannels(context)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) android.app.Notification.Builder(context, CHANNEL_ID)
        else @Suppress("DEPRECATION") android.app.Notification.Builder(context)
        val notification = builder.setContentTitle(payload["gcm_title"].orEmpty())
            .setContentText(payload["gcm_alert"].orEmpty())
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .build()
        manager.notify(payload["gcm_campaign_id"]?.hashCode() ?: payload.hashCode(), notification)
    }

    companion object {
        const val CHANNEL_ID = "moe_default_channel"
        private val instance = MoEPushHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
