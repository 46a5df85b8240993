/*
 * Adapts the view-model-based call to MobilePlayerComponentContent. It turns the
 * MobileMediaViewModel into a remembered reference to its getMediaController and unwraps the
 * statistics-type state into a plain value. Every other argument passes through unchanged.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_ui.FullScreenController
import com.tordanor.media_ui.compose.MediaItemModel
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.mobile.player_buttons.PlayerButtonsFeatureParams
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel

/**
 * MobilePlayerContentSlot is the variant that takes the presenter reference and statistics type
 * already resolved.
 */
@Composable
internal fun MobilePlayerComponentSlot(
    modifier: Modifier,
    mobilePlayerStateHandler: MobilePlayerStateHandler,
    controller: StbPLayerExtendedStateController,
    getFormattedTime: () -> String,
    closeScreenAction: () -> Unit,
    selectedLockItemAction: (PlayerItem) -> Unit,
    extendedStateContent: @Composable (PlayerExtendedState, MobilePlayerStateHandler) -> Unit,
    mediaViewModel: MobileMediaViewModel,
    playerOptionsButtonsFeatureParams: PlayerButtonsFeatureParams,
    selectedFavoriteAction: () -> Boolean,
    mediaItemModelGetter: () -> MediaItemModel,
    fullScreenController: FullScreenController,
    pipClickedAction: () -> Unit,
    currentStatisticsType: MutableState<MediaStatisticsType>,
    isPlayerMaximized: Boolean,
    showChromecastActivityAction: () -> Unit,
) {
    // The reference is remembered with the view model as key, so recompositions reuse the same
    // object and a new one is made only when the view model instance changes.
    val mediaPresenter =
        rememberPlayerMediaPresenter(mediaViewModel)
    // Arguments are positional, so the order must match MobilePlayerComponentContent's parameters.
    // Reading currentStatisticsType.value here makes this slot recompose when the state changes,
    // and the content only gets a snapshot value.
    MobilePlayerComponentContent(
        modifier,
        mobilePlayerStateHandler,
        controller,
        getFormattedTime,
        closeScreenAction,
        selectedLockItemAction,
        extendedStateContent,
        mediaPresenter,
        playerOptionsButtonsFeatureParams,
        selectedFavoriteAction,
        mediaItemModelGetter,
        fullScreenController,
        pipClickedAction,
        currentStatisticsType.value,
        isPlayerMaximized,
        showChromecastActivityAction
    )
}
