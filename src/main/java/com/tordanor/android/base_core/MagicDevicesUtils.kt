package com.tordanor.android.base_core

import android.os.Build

/** Facts about the operator's own set-top boxes, read from the device's build. */
object MagicDevicesUtils {
    val isTordanorDevice: Boolean
        get() = Build.MANUFACTURER.equals("tordanor", ignoreCase = true)

    /** The operator's boxes choose the audio language themselves, so the app resets its stored one. */
    fun isOverrideAudioLang(packageName: String): Boolean = isTordanorDevice && packageName.isNotEmpty()

    /** The operator's Ampere box, whose management service (TMS2) the app keeps running. */
    val isTordanorAmpere: Boolean
        get() = isTordanorDevice && Build.MODEL.contains("ampere", ignoreCase = true)

    /** The operator's boxes have no picture-in-picture window. */
    val isDeviceSupportsPip: Boolean
        get() = !isTordanorDevice

    /** The operator's DM21M_003A box. */
    fun isTordanorDM21M_003A(): Boolean = isTordanorDevice && Build.MODEL.equals("DM21M_003A", ignoreCase = true)

    /** The operator's SPA210 box. */
    fun isTordanorSPA210(): Boolean = isTordanorDevice && Build.MODEL.equals("SPA210", ignoreCase = true)
}
