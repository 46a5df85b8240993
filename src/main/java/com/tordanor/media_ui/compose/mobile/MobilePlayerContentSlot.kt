/*
 * Forwards to MobilePlayerComponentContent with the presenter reference and statistics type
 * already resolved. It reaches the same target as MobilePlayerComponentSlot, but the caller must
 * remember the presenter reference and read the statistics state itself.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_ui.FullScreenController
import com.tordanor.media_core.MediaExternalPresenter
import com.tordanor.media_ui.compose.MediaItemModel
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.player_buttons.PlayerButtonsFeatureParams
import kotlin.reflect.KFunction0

/**
 * type is a plain value, so this slot recomposes only when the caller passes a different one. It
 * is not tied to any state object.
 */
@Composable
internal fun MobilePlayerContentSlot(
    modifier: Modifier,
    mobilePlayerStateHandler: MobilePlayerStateHandler,
    controller: StbPLayerExtendedStateController,
    getFormattedTime: () -> String,
    closeScreenAction: () -> Unit,
    selectedLockItemAction: (PlayerItem) -> Unit,
    extendedStateContent: @Composable (PlayerExtendedState, MobilePlayerStateHandler) -> Unit,
    mediaPresenter: KFunction0<MediaExternalPresenter>,
    playerControlButtonsFeatureParams: PlayerButtonsFeatureParams,
    isSelectedFavorite: () -> Boolean,
    playerMediaItemModel: () -> MediaItemModel,
    fullScreenController: FullScreenController,
    pipClickedAction: () -> Unit,
    type: MediaStatisticsType,
    isMaximize: Boolean,
    showChromecastActivityAction: () -> Unit,
) {
    // Arguments are positional and must follow MobilePlayerComponentContent's parameter order. Two
    // Boolean-returning lambdas and two unit lambdas sit near each other and could be swapped
    // without a compile error.
    MobilePlayerComponentContent(
        modifier,
        mobilePlayerStateHandler,
        controller,
        getFormattedTime,
        closeScreenAction,
        selectedLockItemAction,
        extendedStateContent,
        mediaPresenter,
        playerControlButtonsFeatureParams,
        isSelectedFavorite,
        playerMediaItemModel,
        fullScreenController,
        pipClickedAction,
        type,
        isMaximize,
        showChromecastActivityAction
    )
}
