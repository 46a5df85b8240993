/*
 * Renders the locked screen for an error state, choosing between a full-screen minimized layout
 * and a translucent full-width strip over the player. Both branches build a remembered
 * HideBarsAction from the current activity. They pass it, with the player handler, item name and
 * id, success callback and model provider, to the matching locked content composable.
 */
package com.tordanor.media_ui.compose.mobile.errors

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import com.tordanor.android.base_ui.compose.common.LocalAppDimens
import com.tordanor.android.base_ui.compose.common.LocalMobileAppColors
import com.tordanor.android.base_ui.compose.common.getActivity
import com.tordanor.media_ui.compose.MediaItemModel
import com.tordanor.media_ui.compose.entity.ErrorState
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler

internal class LockedScreenErrorContent(
    private val playerStateHandler: MobilePlayerStateHandler,
    private val onSuccessLockedAction: (itemId: Int) -> Unit,
    private val playerMediaItemModel: () -> MediaItemModel,
    // Selects the minimized-player layout of the locked screen
    private val isMinimizeType: Boolean,
) : @Composable (ErrorState) -> Unit {
    @Composable
    override fun invoke(errorState: ErrorState) {
        if (isMinimizeType) {
            // The minimized branch requires a Locked state; any other state makes this cast throw
            // ClassCastException.
            val lockedState = errorState as ErrorState.Locked
            val activity = LocalContext.current.getActivity()
            // Remembered without keys, so the action keeps the activity found on first
            // composition; a context that is not a ComponentActivity yields an action that does
            // nothing.
            val hideBars = remember { HideBarsAction(activity as? ComponentActivity) }
            // A remembered no-op click makes the surface clickable while keeping the same handler
            // instance across recompositions.
            val onClick: () -> Unit = remember { {} }
            Surface(
                onClick = onClick,
                modifier = Modifier.fillMaxSize(),
                shape = RectangleShape,
                color = LocalMobileAppColors.current.dynamicColors.surfaceColors.color2,
                tonalElevation = LocalAppDimens.current.value10dp,
            ) {
                MobilePlayerLockedMinimizeTypeComponentContent(
                    hideBars = hideBars,
                    playerStateHandler = playerStateHandler,
                    name = lockedState.name,
                    itemId = lockedState.itemId,
                    onSuccessLockedAction = onSuccessLockedAction,
                    playerMediaItemModel = playerMediaItemModel,
                )
            }
        } else if (errorState is ErrorState.Locked) {
            // The full layout draws only for a Locked state; any other state renders nothing.
            val activity = LocalContext.current.getActivity()
            val hideBars = remember { HideBarsAction(activity as? ComponentActivity) }
            // A black surface at 0.32 alpha that wraps its content's height and spans the full
            // width.
            Surface(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth(),
                shape = RectangleShape,
                color = Color.Black.copy(alpha = 0.32f),
                tonalElevation = LocalAppDimens.current.value10dp,
            ) {
                MobilePlayerLockedComponentContent(
                    hideBars = hideBars,
                    playerStateHandler = playerStateHandler,
                    name = errorState.name,
                    itemId = errorState.itemId,
                    onSuccessLockedAction = onSuccessLockedAction,
                    playerMediaItemModel = playerMediaItemModel,
                )
            }
        }
    }
}
