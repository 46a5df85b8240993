package com.tordanor.android.vod_ui.presentation.stb.common.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.media_info.BaseMediaInfoEngine
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import com.tordanor.media_ui.compose.stb.player_ui.StbPlayerDefaultWrapper
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KFunction

/** A trailer's stream carries no media info engine. */
@Suppress("FunctionOnlyReturningConstant")
internal fun noTrailerMediaInfoEngine(): BaseMediaInfoEngine? = null

/**
 * The STB trailer player of a movie or TV show ([title]): the trailer's stream
 * ([playerItemStateFlow]) with the player's controls; its position is kept as it plays, and its end
 * leaves the player ([backAction]).
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun StbTrailerPlayerScreen(
    onActionFunc: KFunction<*>,
    setControllerEventListener: Any?,
    backAction: () -> Unit,
    title: String?,
    playerItemStateFlow: KFunction<Flow<PlayerItem?>>,
) {
    @Suppress("UNCHECKED_CAST")
    val onAction = onActionFunc as (Any) -> Unit
    val extendedStateController = remember { StbPLayerExtendedStateController() }
    val mainPlayerRequester = remember { FocusRequester() }

    StbPlayerDefaultWrapper(
        isEndedLambda = { isEnded -> if (isEnded) backAction() },
        updateProgressDataLambda = { _, position, _ -> onAction(CommonAction.SaveTrailerPosition(position)) },
        additionalButtons = { _, _, _, _, _, _ -> },
        mediaInfoEngine = ::noTrailerMediaInfoEngine,
        infoContent = { _, _ -> },
        playlistContent = { _ -> },
        extendedStateContent = { _, _ -> },
        extendedStateController = extendedStateController,
        playerItemStateFlow = playerItemStateFlow,
        onSuccessLockedAction = { },
        onMediaAction = { },
        mainPlayerRequester = mainPlayerRequester,
        onExternalKeyEvents = { false },
    )
}
