package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import coil.util._Contexts
import kotlin.jvm.internal.Lambda

class StbBaseLockedScreenWebPage(
    val onSuccessLockedAction: Function1<*, *>,
    val header: String,
    val changed: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, inner_changed: Int) {
        // Setting bit 1 forces the restarted call to recompose with the captured flags.
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        _Contexts.MobileSettingsAccountWebPage(onSuccessLockedAction, header, composer, updateChangedFlags)
    }
}
