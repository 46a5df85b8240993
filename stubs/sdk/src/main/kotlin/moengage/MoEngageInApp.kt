// Stand-in for the MoEngage in-app module (com.moengage:inapp), which no registry serves: only the
// members the app calls. No campaigns exist here, so a request to show one records that it was asked
// for and shows nothing.
package com.moengage.inapp

import android.content.Context
import com.moengage.inapp.model.enums.InAppPosition

class MoEInAppHelper private constructor() {
    val requests = mutableListOf<String>()

    fun showInApp(context: Context) {
        synchronized(requests) { requests.add("inapp") }
    }

    fun showNudge(context: Context, position: InAppPosition) {
        synchronized(requests) { requests.add("nudge:$position") }
    }

    companion object {
        private val instance = MoEInAppHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
