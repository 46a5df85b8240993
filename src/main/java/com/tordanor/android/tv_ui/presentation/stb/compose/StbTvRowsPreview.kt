/*
 * Draws the preview band above the STB TV rows. It shows text for the focused item and, for a
 * channel when previews are enabled, a small live video beside it. StbTvRowsPreviewItem reads the
 * selection from previewData on each composition and chooses channel text or a bare name. It then
 * adds StbTvRowsPreviewVideo, which builds one player state handler for as long as it stays in
 * composition and starts it. The stream is only requested once a channel has stayed focused for
 * PREVIEW_REQUEST_DELAY_MS. Bundle cards in the rows use the separate bundle preview content.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.stb.horizontal_row.SelectedRowValues
import com.tordanor.media_ui.compose.stb.StbPlayerStateHandler
import com.tordanor.media_ui.compose.stb.VideoComponent
import com.tordanor.media_ui.compose.stb.player_ui.StbPlayerDisposable
import com.tordanor.media_ui.players.exo.Exo2Player
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import com.tvalb.android.R
import java.lang.ref.WeakReference
import kotlin.reflect.KFunction
import kotlin.reflect.KFunction1
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow

/** How long a channel stays focused before its preview stream is asked for. */
private const val PREVIEW_REQUEST_DELAY_MS = 800L

/**
 * The preview above the TV rows: the focused card's item ([previewData], the rows screen's
 * selected item). A channel shows its number, name and current programme; with channel previews
 * on (`isChannelPreviewEnable()`), once it stays focused its stream is asked for ([requestUrl])
 * and plays beside, through [mediaViewModel] and the view model's player item
 * ([playerItemStateFlow]).
 */
@Composable
fun StbTvRowsPreviewItem(
    onKeyLambda: (KeyEvent) -> Boolean,
    getSelectedFocusItem: KFunction<*>,
    sharedEvents: KFunction<*>,
    requestUrl: (ChannelItem) -> Unit,
    mediaViewModel: StbMediaViewModel,
    previewData: KFunction<*>,
    playerItemStateFlow: KFunction<*>,
) {
    // The cast assumes previewData takes no arguments and returns SelectedRowValues or null.
    @Suppress("UNCHECKED_CAST")
    val selected = (previewData as () -> SelectedRowValues?).invoke()?.selectedItem
    // null for any selection that is not a channel, which also keeps the video out.
    val channel = selected as? ChannelItem
    // The band is 35% of the screen height; for example, a 540dp screen gives 189dp.
    val height = LocalConfiguration.current.screenHeightDp.dp * 0.35f
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .padding(horizontal = getAppDimens().value56dp, vertical = getAppDimens().value16dp),
        horizontalArrangement = Arrangement.spacedBy(getAppDimens().value24dp),
    ) {
        // The text column takes whatever width the video leaves.
        Column(modifier = Modifier.weight(1f)) {
            // There is no else branch: a selection that is neither a channel nor a named entity
            // leaves the column empty.
            when {
                channel != null -> StbChannelPreviewContentNew(channel)
                selected is BaseNameEntity -> StbTextTitle2Bold(selected.name ?: "")
            }
        }
        // The config is read on every composition, so turning previews off removes the video on
        // the next recomposition.
        if (channel != null && AppConfigProvider.config.isChannelPreviewEnable()) {
            // The video fills the band's height and takes a 16:9 width; 189dp high gives about
            // 336dp wide.
            StbTvRowsPreviewVideo(channel, requestUrl, mediaViewModel, playerItemStateFlow, Modifier.fillMaxHeight().aspectRatio(16f / 9f))
        }
    }
}

/** The focused channel's stream, asked for once the channel stays focused. */
@Composable
private fun StbTvRowsPreviewVideo(
    channel: ChannelItem,
    requestUrl: (ChannelItem) -> Unit,
    mediaViewModel: StbMediaViewModel,
    playerItemStateFlow: KFunction<*>,
    modifier: Modifier,
) {
    // Needed to create the Exo2Player below.
    val context = LocalContext.current
    // Tied to this composable, so work the handler launches on it is cancelled when the preview
    // leaves composition.
    val scope = rememberCoroutineScope()
    // Built once per entry into composition, with a new Exo2Player. Focusing another channel keeps
    // the same handler and player; only the URL request below repeats.
    val handler = remember {
        @Suppress("UNCHECKED_CAST")
        StbPlayerStateHandler(
            null,
            mediaViewModel,
            WeakReference(Exo2Player(context)),
            playerItemStateFlow as KFunction<StateFlow<PlayerItem?>>,
            {},
            scope,
            mediaViewModel.mediaController,
            {},
            { _, _, _, _ -> },
            {},
        )
    }
    // Starts the handler on entry. StbPlayerDisposable is the effect's dispose result, run when
    // the video leaves composition.
    DisposableEffect(handler) {
        handler.start()
        StbPlayerDisposable(handler, true)
    }
    // Keyed on the channel id, so moving focus cancels the pending wait. Focusing A, then B after
    // 500 ms, requests only B, 800 ms after B got focus.
    LaunchedEffect(channel.id) {
        delay(PREVIEW_REQUEST_DELAY_MS)
        requestUrl(channel)
    }
    // Draws the handler's video into the 16:9 area.
    VideoComponent(handler, modifier)
}

/** A focused channel's preview: its number and name, then the programme on now. */
@Composable
fun StbChannelPreviewContentNew(item: ChannelItem) {
    Column(verticalArrangement = Arrangement.spacedBy(getAppDimens().value8dp)) {
        // Number and name are separated by two spaces; a missing name leaves only the number.
        StbTextTitle2Bold("${item.channel.number}  ${item.name ?: ""}")
        // The programme line is omitted when there is no current programme or it has no title.
        item.currentProgramme?.title?.let { title ->
            StbTextBody1Regular(title, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
    }
}

/**
 * A focused bundle's preview in the TV rows: its name, description and how many items it holds,
 * drawn with the row's preview modifier ([modifier]).
 */
@Composable
fun StbBundleItemPreviewContent(
    item: BaseNameEntity,
    isChannelsBundle: Boolean,
    modifier: (Modifier) -> Modifier,
    getSelectedFocusItem: KFunction<*>,
    sharedEvents: KFunction<*>,
    onAction: KFunction1<Action, Unit>,
) {
    // For an item that is not a BundleItem, only its name is drawn.
    val bundle = item as? BundleItem
    // The row's modifier function is applied to a fresh Modifier.
    Column(modifier = modifier(Modifier), verticalArrangement = Arrangement.spacedBy(getAppDimens().value8dp)) {
        StbTextTitle2Bold(item.name ?: "")
        // The description is shown only when present and non-empty, capped at two lines.
        bundle?.description?.takeIf { it.isNotEmpty() }?.let { StbTextBody1Regular(it, maxLines = 2, overflow = TextOverflow.Ellipsis) }
        if (bundle != null) {
            // An unknown count shows as 0.
            StbTextBody1Bold(stringResource(R.string.items_in_category, bundle.contentQuantity ?: 0))
        }
    }
}
