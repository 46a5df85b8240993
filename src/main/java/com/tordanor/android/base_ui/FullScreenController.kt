package com.tordanor.android.base_ui

/** The activity that puts a player screen in or out of full screen. */
interface FullScreenController {
    var isPlayerScreen: Boolean

    fun setupDisplayStateParamAndAwaitTarget(lockOrientation: Int, isCustomFullScreenNeeded: Boolean, hasRequestNewFullScScreen: Boolean, isNewOrientationLock: Boolean)
}
