package com.tordanor.android.base_ui.qa

import android.content.Context
import android.content.Intent

/** Shares a QA log line. */
interface ShareLogListener {
    fun shareString(logString: String)
}

/** Opens the system share sheet with [log] as plain text. */
fun Context.shareStringLog(log: String) {
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, log)
    }
    startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
