/*
 * Receives Firebase Cloud Messaging callbacks and routes each incoming message by its origin.
 * Payloads that MoEngage recognises as its own are passed to its Firebase helper. Every other
 * message is posted to the main looper and handled there. Token refreshes are only logged.
 */
package com.tordanor.android.push

import android.content.ContentValues.TAG
import android.os.Handler
import android.os.Looper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.moengage.firebase.MoEFireBaseHelper
import com.moengage.pushbase.MoEPushHelper
import com.npaw.analytics.video.`VideoAdapter$$ExternalSyntheticLambda0`
import com.tordanor.android.base_core.qa.SPlog

class PushServiceFirebase : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        SPlog.d(TAG, "Message ${remoteMessage.messageId} ")
        SPlog.d(TAG, "Message ${remoteMessage.data} ")

        // The check runs on the data map alone, so the message id and other fields play no part in
        // routing.
        if (MoEPushHelper.getInstance().isFromMoEngagePlatform(remoteMessage.data)) {
            MoEFireBaseHelper.getInstance().passPushPayload(applicationContext, remoteMessage.data);
        } else {
            val handler2 = Handler(Looper.getMainLooper())
            // The post is asynchronous, so this runs on the main thread after onMessageReceived
            // has returned.
            handler2.post(`VideoAdapter$$ExternalSyntheticLambda0`(29, remoteMessage, this))
        }
    }

    override fun onNewToken(token: String) {
        SPlog.d(TAG, "Refreshed token: $token")
    }

}
