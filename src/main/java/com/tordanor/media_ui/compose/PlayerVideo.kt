package com.tordanor.media_ui.compose

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.media_ui.compose.entity.ErrorState
import com.tordanor.media_ui.players.TordanorVideo
import kotlinx.coroutines.flow.distinctUntilChanged

/** Hands each event of the screen's lifecycle to [onEvent] while this stays composed. */
@Composable
fun PlayerLifecycle(onEvent: (LifecycleOwner, Lifecycle.Event) -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val currentOnEvent = rememberUpdatedState(onEvent)
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { owner, event -> currentOnEvent.value(owner, event) }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}

/**
 * The player's picture: a [TordanorVideo] showing the handler's engine. The view model's player
 * commands go to this view, the presenter's reports come back to the handler, and each item the
 * handler lets play (no block, payment or lock) is opened.
 */
@Composable
fun ComposeSetplexVideo(tordanorPlayerState: PlayerStateHandler, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val video = remember(tordanorPlayerState) {
        val exo = tordanorPlayerState.exo2Player.get()
        exo?.simpleExoPlayerView?.get() ?: TordanorVideo(context).also { view -> exo?.let { view.attach(it) } }
    }
    DisposableEffect(tordanorPlayerState) {
        tordanorPlayerState.exo2Player.get()?.let { tordanorPlayerState.controller.attachPlayer(it) }
        tordanorPlayerState.viewModel.setDoPlayerActionListener(MediaPlayerActionDispatcher(video, tordanorPlayerState))
        onDispose { }
    }
    LaunchedEffect(tordanorPlayerState) {
        tordanorPlayerState.viewModel.mediaModelState.collect { tordanorPlayerState.updateFromMediaModel(it) }
    }
    LaunchedEffect(tordanorPlayerState) {
        tordanorPlayerState.openPlayerItems()
    }
    AndroidView(factory = { video }, modifier = modifier.fillMaxSize())
}

/** Opens each new item that may play on the presenter, reloading its URL when it has none. */
internal suspend fun PlayerStateHandler.openPlayerItems() {
    var opened: PlayerItem? = null
    snapshotFlow { currentPlayerItem.value to errorState.value }
        .distinctUntilChanged()
        .collect { (item, error) ->
            if (item == null || error != ErrorState.NoError || item.isPreload || item === opened) return@collect
            opened = item
            val url = item.mediaUrl?.playbackUrl ?: item.loadUrl?.invoke()?.mediaUrl?.playbackUrl ?: return@collect
            controller.play(
                item, url, item.startPosition?.toInt() ?: -1, item.mediaAnalyticId?.toString(), item.itemType, item.mediaUrl?.drm,
            )
        }
}
