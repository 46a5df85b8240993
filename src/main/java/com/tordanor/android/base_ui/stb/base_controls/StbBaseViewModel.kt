package com.tordanor.android.base_ui.stb.base_controls

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

/**
 * Base of the STB screens' view models. Observing the screen's lifecycle, it runs onCreateLogic
 * on every start (subclasses guard one-time work with isAlreadyCreateLogicDone) and onStop on
 * every stop.
 */
abstract class StbBaseViewModel : ViewModel(), DefaultLifecycleObserver {

    var isAlreadyCreateLogicDone = false

    open fun onCreateLogic() {}

    open fun onStop() {}

    override fun onStart(owner: LifecycleOwner) {
        onCreateLogic()
    }

    override fun onStop(owner: LifecycleOwner) {
        onStop()
    }
}
