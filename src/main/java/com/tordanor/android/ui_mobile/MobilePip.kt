/*
 * Opens a picture-in-picture window as its own activity and closes it again. StartPipModeAction,
 * used as a plain function, checks the app config for support, marks the PiP activity as running
 * through the main frame use case, and starts MobilePipActivity. That activity listens for local
 * broadcasts until it is destroyed, and then clears the running flag in the app config.
 */
package com.tordanor.android.ui_mobile

import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.main_frame.MainFramePresenterImpl

/** Starts the picture-in-picture window where the device has one. */
class StartPipModeAction(private val activity: MobileSingleActivity) : () -> Unit {
    override fun invoke() {
        // Where the app config reports no PiP support, nothing happens: no flag is set and no
        // activity starts.
        if (!AppConfigProvider.config.isPipFeatureSupported(activity)) return
        (activity.viewModel.mainFramePresenter as MainFramePresenterImpl).mainFrameUseCase.setPipActivityIsRunning(true)
        // The running flag is set before the start, so it already holds while the activity is
        // created.
        activity.startActivity(Intent(activity, MobilePipActivity::class.java))
    }
}

/** The picture-in-picture window; the main frame's FINISH_PIP broadcast closes it. */
class MobilePipActivity : ComponentActivity() {
    private val finishReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast on this action without this extra value leaves the window open.
            if (intent.getStringExtra("PIP_BROADCAST") == "FINISH_PIP") finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver is registered here and unregistered in onDestroy, so it is bound to this
        // activity's lifetime.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, IntentFilter("BG_SHOW_BROADCAST"))
        // Below Android O the call is skipped, and the activity stays a regular window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) enterPictureInPictureMode(PictureInPictureParams.Builder().build())
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver)
        // The flag is cleared here however the activity ends, whether by the broadcast or
        // otherwise.
        AppConfigProvider.config.setIsPipActivityRunning(false)
        super.onDestroy()
    }
}
