/*
 * Completes one of two Google Play services tasks, an FCM token fetch or a geofence location
 * fetch, chosen by which secondary constructor built the listener. The type code and the untyped
 * target are set together at construction, so onComplete can cast the target back to either the
 * token callback or the GeofenceController. A token is logged, sent to the analytics engine and
 * then handed to the callback. A location is wrapped as a GeoLocation and queued as a job on the
 * controller's SDK task handler.
 */
package com.tordanor.android.push

import android.content.ContentValues
import android.content.Context
import android.location.Location
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.moengage.core.internal.executor.Job
import com.moengage.core.model.GeoLocation
import com.moengage.geofence.internal.GeofenceController
import com.npaw.core.util.thread.`TaskUtil$$ExternalSyntheticLambda0`
import com.tordanor.android.ApplicationTordanor
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.qa.SPlog

/**
 * Handles either an FCM token fetch (type 0) or a geofence location fetch (type 1).
 */
class PushFirebaseUtilsCompleteListener private constructor(
    private val type: Int,
    private val context: Context,
    private val target: Any
) : OnCompleteListener<Any?> {

    /**
     * Geofence mode uses type 1 with a GeofenceController target, which the non-zero branch of
     * onComplete casts back.
     */
    constructor(controller: GeofenceController, context: Context) : this(1, context, controller)

    /**
     * Token mode uses type 0 with the token callback as target, and the application serves as the
     * context for the analytics call.
     */
    constructor(application: ApplicationTordanor, onPushTokenListener: (String) -> Unit) : this(0, application, onPushTokenListener)

    override fun onComplete(task: Task<Any?>) {
        if (type == 0) {
            @Suppress("UNCHECKED_CAST")
            val onPushTokenListener = target as (String) -> Unit
            // A failed fetch is only logged, and the callback is never invoked, so the caller gets
            // nothing on failure.
            if (!task.isSuccessful) {
                SPlog.d(ContentValues.TAG, "Fetching FCM registration token failed\n${task.exception}}")
                return
            }

            // Get new FCM registration token
            val token = task.result as String
            SPlog.d(ContentValues.TAG, "FCM_token: $token")
            SPlog.d(ContentValues.TAG, "New tocken $token")

            // When no analytics engine is set, this call is skipped and the token still reaches
            // the callback below.
            AnalyticsEngineProvider.analyticsEngine?.sendMoengageFCMToken(context, token)
            onPushTokenListener.invoke(token)
            return
        }

        val controller = target as GeofenceController
        // Any throwable is logged at level 1 and not rethrown, including the one task.result
        // raises for a failed task.
        try {
            controller.sdkInstance.logger.log {
                "${controller.tag} onComplete() : Will update location"
            }
            // This defaults to 0.0, 0.0 so the job is still queued when the task yields no
            // location; a null result gives GeoLocation(0.0, 0.0).
            var geoLocation = GeoLocation(0.0, 0.0)
            val location = task.result as Location?
            if (location != null) {
                geoLocation = GeoLocation(location.latitude, location.longitude)
            }
            controller.sdkInstance.logger.log {
                "${controller.tag} onComplete() : Current Location $geoLocation"
            }
            // The work goes to the SDK task handler as a job tagged GEOFENCE_FETCH, carrying the
            // context, the controller and the resolved location.
            controller.sdkInstance.taskHandler.execute(
                Job("GEOFENCE_FETCH", true, `TaskUtil$$ExternalSyntheticLambda0`(context, 3, controller, geoLocation))
            )
        } catch (t: Throwable) {
            controller.sdkInstance.logger.log(1, t) {
                "${controller.tag} onComplete() : "
            }
        }
    }
}
