package com.tordanor.android

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration

/** A TV box: the television UI mode, or a device with the leanback feature. */
fun isDeviseTVBox(context: Context): Boolean =
    (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
