/*
 * Three function objects each bind the arguments of a locked-content composable at construction
 * and run it in the given composition when invoked, one for the STB screen and two for mobile.
 * Each ignores the flags passed to invoke and uses its stored changed value with the lowest bit
 * set.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.media_ui.compose.mobile.errors.MobileLockedComponentContent
import com.tordanor.media_ui.compose.mobile.errors.MobileLockedPopup
import kotlin.jvm.internal.Lambda

/**
 * Back presses reach onCancel through the BackHandler in StbBaseLockedScreen, and a correct PIN
 * calls onSuccessLockedAction with itemId.
 */
class StbBaseLockedScreenWrapper(
    val itemId: Int,
    val onSuccessLockedAction: ((Int) -> Unit),
    val onCancel: (() -> Unit),
    val header: String,
    val changed: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, inner_changed: Int) {
        val body: @Composable () -> Unit = {
        StbBaseLockedScreen(
            itemId,
            header,
            onCancel,
            onSuccessLockedAction,
        )
        }
        // For example, changed = 6 gives 7, and 7 stays 7.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed or 1)
    }
}

/**
 * Its constructor takes header first, but the arguments still reach MobileLockedComponentContent
 * in the order itemId, header, onCancel, onSuccessLockedAction.
 */
class MobileLockedComponentContentWrapper(
    val header: String,
    val itemId: Int,
    val onSuccessLockedAction: ((Int) -> Unit),
    val onCancel: (() -> Unit),
    val changed: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, inner_changed: Int) {
        val body: @Composable () -> Unit = {
        MobileLockedComponentContent(
            itemId,
            header,
            onCancel,
            onSuccessLockedAction,
        )
        }
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed or 1)
    }
}

class MobileLockedPopupWrapper(
    val onSuccessLockedAction: ((Int) -> Unit),
    val onCancel: (() -> Unit),
    val header: String,
    val itemId: Int,
    val changed: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, inner_changed: Int) {
        val body: @Composable () -> Unit = {
        MobileLockedPopup(
            itemId,
            header,
            onCancel,
            onSuccessLockedAction,
        )
        }
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed or 1)
    }
}
