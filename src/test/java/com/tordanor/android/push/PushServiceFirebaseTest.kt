/*
 * Feeds two data messages straight into the Firebase messaging service. The app's own message
 * (title, body, content type and id) must post one notification and stay out of MoEngage. The one
 * marked push_from=moengage must reach MoEngageState.receivedPayloads with its fields.
 */
package com.tordanor.android.push

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import com.moengage.core.MoEngageState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushServiceFirebaseTest {

    @Test
    fun ownMessagesAreShownAndMoEngageOnesGoToItsSdk() {
        // Builds and creates the service through Robolectric, so it has a context for the
        // notification manager.
        val service = Robolectric.buildService(PushServiceFirebase::class.java).create().get()
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The payload list is shared state that outlives a test, so it is cleared under the same
        // lock before use.
        synchronized(MoEngageState) { MoEngageState.receivedPayloads.clear() }

        service.onMessageReceived(
            RemoteMessage.Builder("app@fcm").setMessageId("1")
                .addData("title", "New film").addData("body", "Watch now")
                .addData("contentType", "movie").addData("contentId", "12").build()
        )
        // Runs the work posted to the main looper, so the notification exists before it is
        // counted.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = shadowOf(manager).allNotifications
        assertEquals(1, shown.size)
        assertEquals("New film", shadowOf(shown[0]).contentTitle)
        // Checked after the own message only, proving that message was not forwarded.
        assertTrue(MoEngageState.receivedPayloads.isEmpty())

        service.onMessageReceived(
            RemoteMessage.Builder("app@fcm").setMessageId("2")
                .addData("push_from", "moengage").addData("gcm_title", "Offer").build()
        )
        shadowOf(Looper.getMainLooper()).idle()
        // single() also fails if more than one payload was forwarded.
        assertEquals("Offer", MoEngageState.receivedPayloads.single()["gcm_title"])
    }
}
