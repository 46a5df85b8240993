package com.tordanor.android.ui_stb.mainframe

import android.content.Context
import android.content.Intent
import com.tordanor.android.StartActivity

/** Why the app starts over from its splash. */
enum class SplashStartType { SCREEN_OFF }

/** The app's splash entry (StartActivity): a clean start as after a launch. */
object SplashActivity {
    const val START_TYPE = "splash_start_type"

    fun start(context: Context, type: SplashStartType) {
        context.startActivity(
            Intent(context, StartActivity::class.java)
                .putExtra(START_TYPE, type.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }
}
