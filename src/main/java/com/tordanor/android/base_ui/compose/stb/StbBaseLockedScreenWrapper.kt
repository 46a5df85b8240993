package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.tracing.Trace
import coil.util._Contexts
import kotlin.jvm.internal.Lambda

/**
 * Restart lambdas. Each one re-invokes its composable with the arguments captured at the first
 * call.
 */
class StbBaseLockedScreenWrapper(
    val itemId: Int,
    val onSuccessLockedAction: ((Int) -> Unit),
    val onCancel: (() -> Unit),
    val header: String,
    val changed: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, inner_changed: Int) {
        _Contexts.StbBaseLockedScreen(
            itemId,
            Updater.updateChangedFlags(changed or 1),
            composer,
            header,
            onCancel,
            onSuccessLockedAction,
        )
    }
}

/**
 * Same restart pattern for the mobile content, with the parameters in a different constructor
 * order.
 */
class MobileLockedComponentContentWrapper(
    val header: String,
    val itemId: Int,
    val onSuccessLockedAction: ((Int) -> Unit),
    val onCancel: (() -> Unit),
    val changed: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, inner_changed: Int) {
        Trace.MobileLockedComponentContent(
            itemId,
            Updater.updateChangedFlags(changed or 1),
            composer,
            header,
            onCancel,
            onSuccessLockedAction,
        )
    }
}

/**
 * Same restart pattern for the mobile popup.
 */
class MobileLockedPopupWrapper(
    val onSuccessLockedAction: ((Int) -> Unit),
    val onCancel: (() -> Unit),
    val header: String,
    val itemId: Int,
    val changed: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, inner_changed: Int) {
        Trace.MobileLockedPopup(
            itemId,
            Updater.updateChangedFlags(changed or 1),
            composer,
            header,
            onCancel,
            onSuccessLockedAction,
        )
    }
}
