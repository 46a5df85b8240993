package com.npaw.core.util.thread

import android.content.Context
import com.moengage.core.model.GeoLocation
import com.moengage.geofence.internal.GeofenceController

/**
 * R8's merged lambda of the MoEngage geofence job: type 3 fetches the geofences around the given
 * location for the controller (TaskUtilRunnable's branch 3, which is left out with the SDK's internals).
 */
class `TaskUtil$$ExternalSyntheticLambda0`(
    private val context: Context,
    private val type: Int,
    private val arg1: Any?,
    private val arg2: Any?
) : Runnable {
    override fun run() {
        when (type) {
            3 -> (arg1 as GeofenceController).fetchGeofences(context, arg2 as GeoLocation)
        }
    }
}
