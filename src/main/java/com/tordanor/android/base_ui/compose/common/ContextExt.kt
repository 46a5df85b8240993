package com.tordanor.android.base_ui.compose.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The activity this context belongs to, looked up through its wrappers; null outside an activity. */
fun Context.getActivity(): Activity? {
    var current: Context? = this
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}
