/*
 * Routes the user onward once remote config has finished loading, as an extension on
 * StartActivity. It waits three seconds, rebuilds the API client if remote config supplies an
 * instance URL, then starts either the TV-box or the mobile single activity. Both paths pass on
 * the content extras through resendExtra.
 */
package com.tordanor.android

import android.content.pm.ActivityInfo
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.di.AppTordanor
import com.tordanor.android.ui_mobile.MobileSingleActivity
import com.tordanor.android.ui_stb.mainframe.StbSingleActivity
import com.tordanor.android.utils.ServiceRepository
import kotlinx.coroutines.delay

suspend fun StartActivity.continueAfterRemoteConfig() {
    delay(3000L)
    // An empty URL keeps the current API mechanism. Otherwise the rebuilt apiGet is also stored in
    // ServiceRepository, so both hold the same instance.
    AppConfigProvider.config.getInstanceUrl().let {
        if (it.isNotEmpty()) {
            apiGet.reCreateApiMechanism(it)
            ServiceRepository.apiGet = apiGet
        }
    }
    if (isDeviseTVBox(applicationContext)) {
        actionBar?.hide()
        startActivity(this.resendExtra(intent, StbSingleActivity::class.java))

        // TV boxes return here, so they skip True ID setup and the orientation change below.
        return
    }
    if (BuildConfig.TRUE_VISION) {
        (applicationContext as AppTordanor).trueIdLoginProvider.setupTrueIdSdk(this)
    }
    requestedOrientation = if (this.resources.getBoolean(com.tvalb.android.R.bool.is_phone_less_then_600dp)) {
        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    } else {
        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }
    startActivity(this.resendExtra(intent, MobileSingleActivity::class.java).apply {
        this.putExtra("TRUE_ID_TOKEN", null as String?)
    })
}
