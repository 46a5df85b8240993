/*
 * Public entry point that forwards all twenty arguments unchanged and in the same order to
 * MobilePlayerComponent. It adds no state, remembering or logic of its own, so any behaviour
 * change belongs in MobilePlayerComponent.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.PlayerExtendedState
import com.tordanor.media_ui.compose.entity.ItemStateAction
import com.tordanor.media_ui.compose.mobile.controllers.MobilePlayerStateHandler
import com.tordanor.media_ui.compose.MediaItemModel
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.mobile.player_buttons.PlayerButtonsFeatureParams
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel
import kotlin.reflect.KFunction

/**
 * This function is public, unlike the internal helpers around it. Several parameters are untyped
 * KFunction<*> references, so their arity and return type are not checked here.
 */
@Composable
fun MobilePlayerComponentWrapper(
    modifier: Modifier,
    mediaInfoEngine: KFunction<*>,
    formatSubHeaderString: () -> String,
    updateProgressDataLambda: (Long, Long, Boolean, Boolean) -> Unit,
    playerItemStateFlow: KFunction<*>,
    onSuccessLockedAction: (PlayerItem) -> Unit,
    catchupPipInvocation: () -> Unit,
    onMediaAction: (MediaAction) -> Unit,
    isEndedLambda: (Boolean) -> Unit,
    extendedStateController: StbPLayerExtendedStateController,
    extendedStateContent: @Composable (PlayerExtendedState, MobilePlayerStateHandler) -> Unit,
    viewModelPr: () -> MobileMediaViewModel,
    playerFeatureButtonsParams: PlayerButtonsFeatureParams,
    onItemStateAction: (ItemStateAction) -> Unit,
    getIsSelectedFavorite: () -> Boolean,
    isMaximize: Boolean,
    playerMediaItemModel: () -> MediaItemModel,
    getMediaListPresenterFunc: KFunction<*>,
    isSetScreenStateEnable: Boolean,
    isForceHorizontal: Boolean,
) {
    // Every argument is positional. Swapping neighbours of the same type, such as the adjacent
    // Booleans isSetScreenStateEnable and isForceHorizontal, would still compile but would change
    // behaviour.
    MobilePlayerComponent(
        modifier,
        mediaInfoEngine,
        formatSubHeaderString,
        updateProgressDataLambda,
        playerItemStateFlow,
        onSuccessLockedAction,
        catchupPipInvocation,
        onMediaAction,
        isEndedLambda,
        extendedStateController,
        extendedStateContent,
        viewModelPr,
        playerFeatureButtonsParams,
        onItemStateAction,
        getIsSelectedFavorite,
        isMaximize,
        playerMediaItemModel,
        getMediaListPresenterFunc,
        isSetScreenStateEnable,
        isForceHorizontal
    )
}
