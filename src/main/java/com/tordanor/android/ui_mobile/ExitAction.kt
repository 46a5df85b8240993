/*
 * Closes every activity in the task, then ends the process with exit status zero.
 */
package com.tordanor.android.ui_mobile

import kotlin.system.exitProcess

class ExitAction(private val activity: MobileSingleActivity) : () -> Unit {

    override fun invoke() {
        runPipAction()
    }

    private fun runPipAction() {
        activity.finishAffinity()
        exitProcess(0)
    }

}
