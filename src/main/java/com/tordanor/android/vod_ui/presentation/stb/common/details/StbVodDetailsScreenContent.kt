/*
 * Draws the STB details of one movie or TV show and handles the D-pad for them. The fake focus
 * engine holds which button id is focused. Left/Right change that id, and OK emits into the
 * engine's click flow for the focused button to act on. A loader fills a shared "more like this"
 * state whenever the item or the list size changes, and the row appears once that state is
 * non-empty. Small private helpers pick the button ids, background and description by item type.
 */
package com.tordanor.android.vod_ui.presentation.stb.common.details

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextOverflow
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.StbTextMegaLargeBold
import com.tordanor.android.base_ui.compose.stb.base_details_screen.StbFakeFocusEngine
import com.tordanor.android.base_ui.compose.stb.base_details_screen.rememberedDetailsFakeFocusEngine
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentNoOptimizing
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByType
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbDetailsContentUiState
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbVodVerticalSimpleCard
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.details.StbVodDetailsExpandedDescriptionRowsLambda3
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlin.reflect.KFunction1

/**
 * The STB details of a movie or TV show ([currentItem]): its picture behind its name and
 * description, the buttons [itemContent] draws for it (item, its index in [pagingSourceItems], the
 * fake focus engine they follow), and "more like this": the other items of the list it was chosen
 * from. Left/Right move the fake focus along the buttons, OK clicks the focused one; other keys go
 * to [onExternalKeyEvent].
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun StbVodDetailsScreenContent(
    pagingSourceItems: PagingSource<BaseNameEntity>,
    currentItem: BaseNameEntity?,
    onActionFunc: KFunction1<Action, Unit>,
    selectedMainCategory: BaseCategory,
    screenState: SourceDataType,
    oldSelectedVodItem: BaseNameEntity?,
    itemContent: @Composable (BaseNameEntity, Int, StbFakeFocusEngine) -> Unit,
    selectAction: (Action) -> Unit,
    onExternalKeyEvent: (KeyEvent) -> Boolean,
    selectedSubCategory: BaseCategory,
) {
    // With no current item nothing is drawn, and no state below is created.
    val item = currentItem ?: return
    // Anything that is not a List counts as empty.
    val items = pagingSourceItems.linkListFlow().collectAsState().value as? List<*> ?: emptyList<Any?>()
    // Worked out only when the item id changes. If the item is not in the list at that moment, -1
    // becomes 0.
    val index = remember(item.id) { items.indexOfFirst { (it as? BaseNameEntity)?.id == item.id }.coerceAtLeast(0) }
    // The count is at least 1, so an empty list still gives the engine one position.
    val fakeFocusEngine = rememberedDetailsFakeFocusEngine(index, items.size.coerceAtLeast(1)) { }
    // For example, a TvShow gives [1, 2, 3].
    val buttons = remember(item) { detailsButtonIds(item) }
    // For each new item, the engine first scrolls to its position and then gets the button ids as
    // its focus items.
    LaunchedEffect(item.id) {
        fakeFocusEngine.scrollTo(index, false)
        fakeFocusEngine.updateFocusItems(buttons)
    }

    // Starts at Bottom and is handed to the loader together with the list state below.
    val contentUiState = remember { mutableStateOf(StbDetailsContentUiState.Bottom) }
    // Stays null until the loader fills it; null is treated as an empty list, which hides the row.
    val moreLikeThis = remember { mutableStateOf<ListDto<BaseNameEntity>?>(null) }
    // Again as the list loads, so the row holds the list's other items once they are in.
    LaunchedEffect(item.id, items.size) {
        // The item the screen was opened from is the reference when present, otherwise the current
        // item. A sub-category that is not a BaseNameEntity is passed as null.
        MoreLikeThisLoader(pagingSourceItems, oldSelectedVodItem ?: item, selectedSubCategory as? BaseNameEntity, contentUiState, moreLikeThis).load()
    }

    // Emitting to the click flow suspends, so the key handler launches it in this composition's
    // scope.
    val scope = rememberCoroutineScope()
    val focusRequester = remember { FocusRequester() }
    // Requested once so the Box gets key events as soon as the screen opens.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    val onKey: (KeyEvent) -> Boolean = remember(fakeFocusEngine, buttons) {
        { event ->
            val state = fakeFocusEngine.fakeFocusDetailsScreenState.value
            // Until the engine has its own focus items, the static button ids stand in.
            val focusItems = state.fakeFocusItems ?: buttons
            // With no focused button this is -1. Right then gives 0, which is the first button,
            // while Left gives -2 and is ignored.
            val position = focusItems.indexOf(state.currentFocusItem ?: -1)
            when {
                event.key == Key.DirectionLeft || event.key == Key.DirectionRight -> {
                    // Moves only on KeyDown. For example, with [1, 2, 3] and 2 focused, Left
                    // focuses 1; at the first button, Left does nothing.
                    if (event.type == KeyEventType.KeyDown) {
                        val next = position + if (event.key == Key.DirectionLeft) -1 else 1
                        if (next in focusItems.indices) fakeFocusEngine.resetCurrentFocus(focusItems[next])
                    }
                    // Both KeyDown and KeyUp of Left/Right are consumed, so they never reach
                    // onExternalKeyEvent.
                    true
                }
                event.key == Key.DirectionCenter || event.key == Key.Enter || event.key == Key.NumPadEnter -> {
                    // The focused button collects the engine's clicks and runs its own action.
                    if (event.type == KeyEventType.KeyUp) {
                        @Suppress("UNCHECKED_CAST")
                        scope.launch { (fakeFocusEngine.clickEvents as MutableSharedFlow<Any>).emit(Unit) }
                    }
                    true
                }
                else -> onExternalKeyEvent(event)
            }
        }
    }

    val dimens = getAppDimens()
    // focusable makes the Box a focus target, so the requester has something to focus and
    // onKeyEvent sees the keys.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .focusRequester(focusRequester)
            .onKeyEvent(onKey)
            .focusable(),
    ) {
        // For a show the landscape image comes first; a show with only imgUrl uses that. A null or
        // empty URL draws no image.
        val background = detailsBackground(item)
        if (!background.isNullOrEmpty()) {
            ImageCoilComponentNoOptimizing(
                modifier = Modifier.fillMaxSize(),
                logoUrl = LogoUrlDto(background),
                scaleType = ContentScale.Crop,
            )
        }
        // Drawn after the image, so the text and buttons sit on top of it.
        Column(
            modifier = Modifier.fillMaxSize().padding(dimens.value40dp),
            verticalArrangement = Arrangement.spacedBy(dimens.value16dp),
        ) {
            StbTextMegaLargeBold(item.name.orEmpty(), maxLines = 2, overflow = TextOverflow.Ellipsis)
            val description = detailsDescription(item)
            if (!description.isNullOrEmpty()) {
                // Takes 60% of the width and at most 4 lines.
                StbTextBody1Regular(description, Modifier.fillMaxWidth(0.6f), maxLines = 4, overflow = TextOverflow.Ellipsis)
            }
            // Gets the remembered index, which is 0 when the item was not found in the list.
            itemContent(item, index, fakeFocusEngine)
            val others = moreLikeThis.value ?: ListDto(emptyList())
            // Every card uses the size of the last-added movies type, whether the item is a movie
            // or a show, scaled by the screen height.
            val cardSize = getStbCardSizeByType(SourceDataType.MoviesLastAddedType, LocalConfiguration.current.screenHeightDp)
            // The "more like this" row (header and cards) shows once the list's other items are known.
            val rowContent = remember(others, cardSize) {
                // Gets the current item's id, and a factory that builds a Movie with id -1 from a
                // name.
                StbVodDetailsExpandedDescriptionRowsLambda3(
                    others,
                    { other, _, cardModifier -> StbVodVerticalSimpleCard(other, cardModifier, cardSize) },
                    { },
                    cardSize,
                    item.id,
                    { name -> Movie(-1, name) },
                )
            }
            // Animates in when the loader's result first has items.
            AnimatedVisibility(visible = others.data.isNotEmpty()) { rowContent(this) }
        }
    }
}

/** The ids of the buttons a details card shows, in D-pad order (movies: play, favourite; shows: play, season, favourite). */
private fun detailsButtonIds(item: BaseNameEntity): PersistentList<Int> =
    if (item is TvShow) persistentListOf(1, 2, 3) else persistentListOf(1, 2)

private fun detailsBackground(item: BaseNameEntity): String? = when (item) {
    is Movie -> item.img
    is TvShow -> item.landscapeImageUrl ?: item.imgUrl
    else -> null
}

/**
 * Only movies and shows have a description; any other type gives null, and then nothing is drawn.
 */
private fun detailsDescription(item: BaseNameEntity): String? = when (item) {
    is Movie -> item.description
    is TvShow -> item.description
    else -> null
}
