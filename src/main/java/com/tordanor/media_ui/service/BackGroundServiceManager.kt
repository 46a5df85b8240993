package com.tordanor.media_ui.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.tordanor.media_core.MediaModel

/** Keeps the mobile player's last media while it plays in the background. */
class TordanorMediaService : Service() {
    var lastMediaModel: MediaModel? = null

    private val binder = TordanorMediaServiceBinder(this)

    override fun onBind(intent: Intent?): IBinder = binder
}

class TordanorMediaServiceBinder(private val service: TordanorMediaService) : Binder() {
    fun getService(): TordanorMediaService = service
}

/** The app's link to [TordanorMediaService]: the binder once bound. */
class BackGroundServiceManager {
    var tordanorMediaServiceBinder: TordanorMediaServiceBinder? = null
}
