package com.tordanor.android.vod_ui.presentation.stb.common.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.player.StbVodPlayerWrapper
import com.tordanor.media_ui.compose.StbPLayerExtendedStateController
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KFunction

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

    StbVodPlayerWrapper(
        isEndedLambda = { isEnded -> if (isEnded) backAction() },
        updateProgressDataLambda = { _, position, _ -> onAction(CommonAction.SaveTrailerPosition(position)) },
        extendedStateController = extendedStateController,
        playerItemStateFlow = playerItemStateFlow,
    )
}
