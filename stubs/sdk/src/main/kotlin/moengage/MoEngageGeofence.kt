// Stand-in for the MoEngage geofence module's controller (com.moengage.geofence.internal), which no
// registry serves: only the members the app calls. There is no campaign server here: a fetch keeps
// the location it was asked for and marks the controller synced.
package com.moengage.geofence.internal

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.model.GeoLocation

class GeofenceController(val sdkInstance: SdkInstance) {
    val tag = "Geofence_GeofenceController"
    @Volatile
    var hasSynced = false
    @Volatile
    var lastLocation: GeoLocation? = null
        private set

    fun fetchGeofences(context: Context, location: GeoLocation) {
        lastLocation = location
        hasSynced = true
    }
}
