/*
 * Adapts the shared phone player component to trailers. It supplies no media info engine, an empty
 * sub-header, no lock, PiP, favourite or extended content, and forced horizontal full-screen
 * playback. Playback positions go out as save-trailer-position actions. A Minimize action or the
 * end of playback calls closeClick. Every other action or state goes to the trailer handler
 * classes.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine
import com.tordanor.media_ui.compose.MediaAction
import com.tordanor.media_ui.compose.MediaItemModel
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.mobile.player_buttons.PlayerButtonsFeatureParams
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel
import kotlin.reflect.KFunction

/** Trailers carry no media info engine. */
@Suppress("FunctionOnlyReturningConstant")
internal fun noTrailerMediaInfoEngine(): BaseMediaInfoEngine? = null

/**
 * The phone's trailer player of a movie or TV show ([title]): the trailer's stream
 * ([playerItemStateFlow]) full screen; its position is kept as it plays, its end or the close
 * button leaves it ([closeClick]). Trailers have no next/previous, favourite or lock.
 */
@Composable
fun MobileTrailerScreen(
    viewModelFactory: () -> MobileMediaViewModel,
    onAction: KFunction<*>,
    playerItemStateFlow: KFunction<*>,
    closeClick: () -> Unit,
    title: String?,
    getMediaListPresenter: KFunction<*>,
) {
    // The cast is made once for each onAction; the result is then called with CommonAction values,
    // such as the saved trailer position.
    @Suppress("UNCHECKED_CAST")
    val onActionFunc = remember(onAction) { onAction as (Any) -> Unit }
    // The extended-state controller is kept across recompositions; trailers give it no content,
    // because extendedStateContent draws nothing.
    val extendedStateController = remember { StbPLayerExtendedStateController() }
    // Builds the item model with id -1 and the title, using an empty string when the title is
    // null. It is rebuilt only when the title changes.
    val mediaItemModel = remember(title) { MediaItemModel(-1, title ?: "", "", ItemPositionParams()) }
    // Minimize is the way out of a maximized trailer, so it closes the screen; every other action
    // goes to a new MobileTrailerMediaActionHandler.
    val onMediaAction: (MediaAction) -> Unit = remember(closeClick) {
        { action -> if (action == MediaAction.Minimize) closeClick() else MobileTrailerMediaActionHandler().invoke(action) }
    }
    // Only the first progress value, the position, is saved. An end signal of true calls
    // closeClick, and false goes to MobileTrailerBooleanHandler.
    MobilePlayerComponent(
        modifier = Modifier.fillMaxSize(),
        mediaInfoEngine = ::noTrailerMediaInfoEngine,
        formatSubHeaderString = { "" },
        updateProgressDataLambda = { position, _, _, _ -> onActionFunc(CommonAction.SaveTrailerPosition(position)) },
        playerItemStateFlow = playerItemStateFlow,
        onSuccessLockedAction = {},
        catchupPipInvocation = {},
        onMediaAction = onMediaAction,
        isEndedLambda = { isEnded -> if (isEnded) closeClick() else MobileTrailerBooleanHandler().invoke(isEnded) },
        extendedStateController = extendedStateController,
        extendedStateContent = { _, _ -> },
        viewModelPr = viewModelFactory,
        playerFeatureButtonsParams = PlayerButtonsFeatureParams(),
        onItemStateAction = MobileTrailerItemStateHandler(),
        getIsSelectedFavorite = { false },
        isMaximize = true,
        playerMediaItemModel = { mediaItemModel },
        getMediaListPresenterFunc = getMediaListPresenter,
        isSetScreenStateEnable = true,
        isForceHorizontal = true,
    )
}
