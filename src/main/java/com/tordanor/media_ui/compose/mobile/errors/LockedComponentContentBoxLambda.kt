/*
 * Draws the locked-content overlay in a constrained box: a hidden pin field, previous and next
 * chevrons at the edges, and the locked message in the centre. Typed text goes through a
 * PinValueUpdater, which writes the pin and the error flag that the central content reads.
 * Position flags copied from the media item model decide whether each chevron is enabled and fully
 * opaque.
 */
package com.tordanor.media_ui.compose.mobile.errors

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.graphicsLayer
import com.tordanor.android.base_ui.compose.common.LocalAppDimens
import com.tordanor.android.base_ui.compose.common.LocalMobileAppColors
import com.tordanor.media_ui.compose.MediaItemModel
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.player_buttons.MobilePlayerBaseOnScreenButton
import com.tvalb.android.R

internal class LockedComponentContentBoxLambda(
    private val playerMediaItemModel: () -> MediaItemModel,
    private val requester: FocusRequester,
    private val hideBars: () -> Unit,
    private val name: String,
    private val itemId: Int,
    private val onSuccessLockedAction: (Int) -> Unit,
    private val playerStateHandler: MobilePlayerStateHandler,
    // Selects the minimized-player layout of the locked screen
    private val isMinimizeType: Boolean,
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        with(scope) {
            val pinValue = remember { mutableStateOf("") }
            val pinValueDerived = remember { derivedStateOf { pinValue.value } }
            val isErrorInput = remember { mutableStateOf(false) }
            // Remembered so the text field gets the same provider instance on each recomposition;
            // it reads the derived state at call time rather than capturing a value.
            val pinValueProvider: () -> String = remember { { pinValueDerived.value } }
            // Created only on first composition, so it keeps the itemId and callback passed then;
            // restarting input after an error is on for the full layout and off for the minimized
            // one.
            val pinValueUpdater: (String) -> Unit = remember {
                PinValueUpdater(itemId, onSuccessLockedAction, isErrorInput, pinValue, pinValueDerived, !isMinimizeType)
            }
            val playerMediaItemState = remember { mutableStateOf(playerMediaItemModel().itemPositionParams) }
            // Keyed on the current model, so the stored position params are refreshed whenever
            // playerMediaItemModel() returns a different model; the dispose block has nothing to
            // release.
            DisposableEffect(playerMediaItemModel()) {
                playerMediaItemState.value = playerMediaItemModel().itemPositionParams
                onDispose { }
            }
            // Previous is disabled only on the first item of a non-circular list: isFirst true and
            // isCircleType false gives false, while a circular list keeps it enabled even on the
            // first item.
            val isPreNextEnable = !(playerMediaItemState.value.isFirst && !playerMediaItemState.value.isCircleType)
            MobilePlayerFakeTextField(pinValueProvider, pinValueUpdater, requester, hideBars)
            // Left chevron: a disabled button is also dimmed to 0.1 alpha, and the click action is
            // rebuilt when the flag flips so that its own check matches the current state.
            MobilePlayerBaseOnScreenButton(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .graphicsLayer { alpha = if (isPreNextEnable) 1f else 0.1f },
                onClick = remember(isPreNextEnable) { PrevSkipAction(isPreNextEnable, playerStateHandler) },
                iconRes = R.drawable.ic_redesign_chevron_left,
                enabled = isPreNextEnable,
                size = LocalAppDimens.current.value20dp,
                iconSize = LocalAppDimens.current.value20dp,
                color = LocalMobileAppColors.current.dynamicColors.onDynamicColors.color3,
            )
            // Both branches show the same central content; the minimized one passes one extra
            // positional argument, false.
            if (isMinimizeType) {
                MobilePlayerLockedComponentCentralContent(
                    modifier = Modifier.align(Alignment.Center),
                    fieldFocusRequester = requester,
                    name = name,
                    pinValue = pinValueDerived.value,
                    isErrorInput = isErrorInput.value,
                    false,
                )
            } else {
                MobilePlayerLockedComponentCentralContent(
                    modifier = Modifier.align(Alignment.Center),
                    fieldFocusRequester = requester,
                    name = name,
                    pinValue = pinValueDerived.value,
                    isErrorInput = isErrorInput.value,
                )
            }
            // Same rule as for previous, mirrored: next is disabled only on the last item of a
            // non-circular list.
            val isPostNextEnable = !(playerMediaItemState.value.isLast && !playerMediaItemState.value.isCircleType)
            MobilePlayerBaseOnScreenButton(
                modifier = Modifier
                    .graphicsLayer { alpha = if (isPostNextEnable) 1f else 0.1f }
                    .align(Alignment.CenterEnd),
                onClick = remember(isPostNextEnable) { NextSkipAction(isPostNextEnable, playerStateHandler) },
                iconRes = R.drawable.ic_redesign_chevron_right,
                enabled = isPostNextEnable,
                size = LocalAppDimens.current.value20dp,
                iconSize = LocalAppDimens.current.value20dp,
                color = LocalMobileAppColors.current.dynamicColors.onDynamicColors.color3,
            )
        }
    }
}
