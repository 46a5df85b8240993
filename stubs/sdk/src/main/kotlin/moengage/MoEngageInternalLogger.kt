// Stand-in for the MoEngage SDK's logger (com.moengage.core.internal.logger), which no registry
// serves: only the members the app calls. Lines go to android.util.Log under the tag "MoEngage".
package com.moengage.core.internal.logger

import android.util.Log

class Logger {
    fun log(message: () -> String) {
        Log.d("MoEngage", message())
    }

    fun log(logLevel: Int, throwable: Throwable?, message: () -> String) {
        if (logLevel == 1) Log.e("MoEngage", message(), throwable) else Log.d("MoEngage", message(), throwable)
    }
}
