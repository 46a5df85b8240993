/*
 * Posts a notification for a push message. On Android O and above it first creates the
 * notification channel if missing. It then builds a launch intent for the app's own package with
 * the content extras. The title and body prefer the message's notification payload over the data
 * map. The message id, or the data map's text when there is no id, is hashed into both the pending
 * intent's request code and the notification id.
 */
package com.tordanor.android.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.tordanor.android.NOTIF_MOENGAGE_CHANNEL_DESCR
import com.tordanor.android.NOTIF_MOENGAGE_CHANNEL_ID
import com.tordanor.android.NOTIF_MOENGAGE_CHANNEL_NAME

/**
 * Shows one of the operator's own push messages: its title and body, opening the app's start screen
 * with the message's contentType and contentId, which the main frames turn into a PushDirection.
 */
fun Context.showOwnPushNotification(remoteMessage: RemoteMessage) {
    val data = remoteMessage.data
    val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Channels exist only from API 26 on; the null check creates this one only the first time.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(NOTIF_MOENGAGE_CHANNEL_ID) == null) {
        manager.createNotificationChannel(
            NotificationChannel(NOTIF_MOENGAGE_CHANNEL_ID, NOTIF_MOENGAGE_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = NOTIF_MOENGAGE_CHANNEL_DESCR }
        )
    }
    // Null when the package has no launch activity; the notification is then posted with no tap
    // action.
    val intent = packageManager.getLaunchIntentForPackage(packageName)?.apply {
        putExtra("contentType", data["contentType"])
        putExtra("contentId", data["contentId"])
    }
    // When the app's icon id is 0, a system icon is used instead.
    val builder = NotificationCompat.Builder(this, NOTIF_MOENGAGE_CHANNEL_ID)
        .setSmallIcon(applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.stat_notify_chat)
        .setContentTitle(remoteMessage.notification?.title ?: data["title"])
        .setContentText(remoteMessage.notification?.body ?: data["body"])
        .setAutoCancel(true)
    if (intent != null) {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
        // request code, so a repeated message opens with its latest content.
        builder.setContentIntent(
            PendingIntent.getActivity(this, (remoteMessage.messageId ?: data.toString()).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        )
    }
    // This uses the same hash as the request code, so a message with the same id replaces its
    // earlier notification.
    manager.notify((remoteMessage.messageId ?: data.toString()).hashCode(), builder.build())
}
