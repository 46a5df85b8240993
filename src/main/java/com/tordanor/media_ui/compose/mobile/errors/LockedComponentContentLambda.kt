/*
 * A plain (Composer, Int) function that, when called, runs a composable choosing between the
 * minimized and the full locked-content layouts and passes them the stored handlers, name, item id
 * and model provider.
 */
package com.tordanor.media_ui.compose.mobile.errors

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import com.tordanor.android.base_ui.compose.common.unsafeCast
import com.tordanor.media_ui.compose.MediaItemModel
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler

internal class LockedComponentContentLambda(
    private val hideBars: () -> Unit,
    private val playerStateHandler: MobilePlayerStateHandler,
    private val name: String,
    private val itemId: Int,
    private val onSuccessLockedAction: (Int) -> Unit,
    private val playerMediaItemModel: () -> MediaItemModel,
    private val changed: Int,
    // Selects the minimized-player layout of the locked screen
    private val isMinimizeType: Boolean,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, p: Int) {
        val body: @Composable () -> Unit = { content() }
        // Calls the composable body directly with the given composer and the stored changed value
        // with its lowest bit forced on; for example, a stored 0 becomes 1 and a stored 6 becomes
        // 7.
        unsafeCast<(Composer, Int) -> Unit>(body).invoke(composer, changed or 0b1)
    }

    @Composable
    private fun content() {
        if (isMinimizeType) {
            MobilePlayerLockedMinimizeTypeComponentContent(
                hideBars, playerStateHandler, name, itemId, onSuccessLockedAction, playerMediaItemModel
            )
        } else {
            MobilePlayerLockedComponentContent(
                hideBars, playerStateHandler, name, itemId, onSuccessLockedAction, playerMediaItemModel
            )
        }
    }
}
