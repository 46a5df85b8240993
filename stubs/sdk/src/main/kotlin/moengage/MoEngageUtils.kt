// Stand-in for the MoEngage SDK's device helpers (com.moengage.core.internal.utils), which no
// registry serves: only the members the app calls, answered from the device's configuration.
package com.moengage.core.internal.utils

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration

fun isTablet(context: Context): Boolean =
    (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

fun isTelevision(context: Context): Boolean =
    (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
