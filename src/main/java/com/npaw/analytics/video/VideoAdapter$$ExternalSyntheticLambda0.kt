package com.npaw.analytics.video

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.tordanor.android.push.showOwnPushNotification

/**
 * R8's merged lambda class; type 29 is PushServiceFirebase's handling of the operator's own push
 * messages (the only type the app creates).
 */
class `VideoAdapter$$ExternalSyntheticLambda0`(
    private val type: Int,
    private val arg1: Any?,
    private val arg2: Any?
) : Runnable {
    override fun run() {
        when (type) {
            29 -> (arg2 as FirebaseMessagingService).showOwnPushNotification(arg1 as RemoteMessage)
        }
    }
}
