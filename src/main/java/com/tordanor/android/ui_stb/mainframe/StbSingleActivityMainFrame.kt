/*
 * Reacts to the main-frame values collected in StbSingleActivity.onCreate and logs each event.
 */
package com.tordanor.android.ui_stb.mainframe

import com.tordanor.android.base_core.domain.main_frame.MainFrameDomainValue
import com.tordanor.android.base_core.domain.main_frame.MainFrameEvent
import com.tordanor.android.base_core.qa.SPlog

private const val MAINFRAME_TAG = "MAINFRAME_UI_activity"

internal fun StbSingleActivity.handleMainFrameValue(value: MainFrameDomainValue?) {
    SPlog.d(MAINFRAME_TAG, "mainframe event ${value?.event}")
    SPlog.d(MAINFRAME_TAG, "mainframe event ${value?.event}")
    // A language update recreates the activity and a finished login plans the screensaver again;
    // null values and all other events are ignored.
    when (value?.event) {
        is MainFrameEvent.UpdateLangEvent -> recreate()
        is MainFrameEvent.LoginFinished -> screenSaverManager?.planScreenSaver()
        else -> {}
    }
}
