// Stand-in for the TrueID SDK (TrueVision's account sign-in), which no registry serves: only what the
// app calls. setup binds the SDK to the activity that signs in; the SDK keeps the client it was set up with.
package com.tdg.trueid

import android.app.Activity

object TrueIdSdk {
    @Volatile
    var clientId: String? = null
        private set
    @Volatile
    var activityName: String? = null
        private set

    @JvmStatic
    fun setup(activity: Activity, clientId: String) {
        this.clientId = clientId
        activityName = activity.javaClass.name
    }
}
