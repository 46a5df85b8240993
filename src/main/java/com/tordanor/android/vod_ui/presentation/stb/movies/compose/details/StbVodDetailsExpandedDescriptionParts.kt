/*
 * Builds two pieces of the expanded VOD details screen: a headed horizontal row of cards, and the
 * video box beside the collapsed description. The row never renders empty, because it swaps in one
 * generated stub item. Its scroll position starts at the selected item's index. Both pieces only
 * lay out and forward callbacks. Focus, state changes and clicks go through the callers'
 * requesters and lambdas.
 */
package com.tordanor.android.vod_ui.presentation.stb.movies.compose.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold
import com.tordanor.android.base_ui.compose.stb.vods.rows.cards.StbDetailsContentUiState

/** A card of a details row: the item, what a click on it does, the card's modifier. */
typealias ContentItem = @Composable (item: BaseNameEntity, onClick: (BaseNameEntity) -> Unit, modifier: Modifier) -> Unit

/**
 * A row of [listData]'s cards ([contentItem], [height] high) under [headerText] (indented by
 * [headerPadding], placed by [headerModifier]); it opens at the item [selectedId]. An empty list
 * shows the stub item [stubItemGenerate] makes from the header text.
 */
@Composable
fun StbBaseTvLazyRowWithHeader(
    listData: ListDto<BaseNameEntity>,
    contentItem: ContentItem,
    itemClick: (BaseNameEntity) -> Unit,
    height: Dp,
    selectedId: Int,
    headerText: String,
    headerModifier: Modifier,
    headerPadding: Dp,
    stubItemGenerate: (String) -> BaseNameEntity,
) {
    // Recomputed only when listData or headerText change. An empty list becomes a single stub
    // built from the header text; for example, empty data under the header "Cast" yields one item,
    // stubItemGenerate("Cast").
    val items = remember(listData, headerText) { listData.data.ifEmpty { listOf(stubItemGenerate(headerText)) } }
    // The start index is the first item whose id equals selectedId. With no match, indexOfFirst
    // gives -1, which is coerced to 0. This is only the initial position: a later selectedId does
    // not scroll a row that is already remembered.
    val listState = rememberLazyListState(items.indexOfFirst { it.id == selectedId }.coerceAtLeast(0))
    Column(modifier = Modifier.fillMaxWidth()) {
        StbTextTitle2Bold(text = headerText, modifier = headerModifier.padding(start = headerPadding))
        LazyRow(
            modifier = Modifier.height(height),
            state = listState,
            horizontalArrangement = Arrangement.spacedBy(getAppDimens().value16dp),
        ) {
            // Every card gets the same itemClick and a bare Modifier, so a card reports which item
            // was clicked through the item it passes.
            items(items) { item -> contentItem(item, itemClick, Modifier) }
        }
    }
}

/**
 * The expanded description's mid part: the video box (title, labels, the trailer card when
 * [trailerPresent]) beside the collapsed description text.
 */
@Composable
fun StbMoviesDetailsExpandedDescriptionVideoBox(
    trailerPresent: Boolean,
    videoBoxRequester: FocusRequester,
    onChangeContentState: (StbDetailsContentUiState) -> Unit,
    name: String,
    bgImage: String,
    onTrailerAction: () -> Unit,
    onContentStateUpdate: PassUiUpdateAction,
    labelsRow: String,
    stars: String,
    directors: String,
    description: String,
    textFocusRequester: FocusRequester,
) {
    // SpaceBetween places the video box at the start and the text at the end of the full width.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        StbVodDetailsExpandedDescriptionVideoBox(
            name = name,
            focusRequester = videoBoxRequester,
            onChangeContentState = onChangeContentState,
            imageUrl = bgImage,
            onTrailerAction = onTrailerAction,
            isTrailerVisible = trailerPresent,
            onContentStateUpdate = onContentStateUpdate,
            modifier = Modifier,
            labelsRow = labelsRow,
        )
        // The text is always collapsed here. Both children share onChangeContentState and
        // onContentStateUpdate, so either one can move the screen to another state.
        StbVodDetailsExpandedDescriptionText(
            stars = stars,
            directors = directors,
            description = description,
            focusRequester = textFocusRequester,
            onChangeContentState = onChangeContentState,
            isCollapsed = true,
            onContentStateUpdate = onContentStateUpdate,
            modifier = Modifier,
        )
    }
}
