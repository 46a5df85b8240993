/*
 * A full-screen dialog that hosts the Compose ScreenSaverDialog and passes it two callbacks: one
 * cancels the dialog and one starts ScreenSaverActivity. Every cancel, whether from closeDialog,
 * the Enter or D-pad center key, or the platform's own cancel handling, reaches cancelAction
 * through the listener set in onCreate. secondInMilliseconds is the tick length that the countdown
 * uses.
 */
package com.tordanor.android.ui_stb.mainframe.screensaver

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.Window

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.tordanor.android.base_core.qa.SPlog
import com.tordanor.android.base_ui.compose.stb.LocalKeyEventsManager
import com.tordanor.android.ui_stb.mainframe.StbSingleActivity
import com.tvalb.android.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class ScreenSaverWarningDialog(context: StbSingleActivity, val cancelAction: () -> Unit) : Dialog(context) {

    /**
     * Uses cancel() rather than dismiss() so that the cancel listener fires and cancelAction runs.
     */
    val closeDialog: () -> Unit = { this.cancel() }
    val startScreenSaverActivity: () -> Unit = { context.startActivity(Intent(context, ScreenSaverActivity::class.java)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_screensaver_warning)

        // The key events manager is given a coroutine scope on the main dispatcher and passed to
        // the Compose content.
        val keyEventsManager = LocalKeyEventsManager(CoroutineScope(Dispatchers.Main))
        findViewById<ComposeView>(R.id.compose_view)!!.apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, not when
            // the view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ScreenSaverDialog(keyEventsManager, exitDialog = closeDialog, showScreenSaver = startScreenSaverActivity)
            }
        }
        // Set after setContentView so that the dialog window fills the screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setOnCancelListener { cancelAction.invoke() }
        SPlog.d("ScreenSaver", " showScreenSaverWarningDialog onCreate ")
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Enter or D-pad center cancels the dialog and consumes the key, while every other key
        // falls through to default handling.
        if (event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            closeDialog.invoke()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    companion object {
        const val secondInMilliseconds: Long = 1000
    }
}
