package com.tordanor.android.base_core.domain

import android.app.Activity

/** Sign-in through the TrueID account service (TrueVision builds only). */
interface TrueIdLoginProvider {
    fun setupTrueIdSdk(activity: Activity)
}
