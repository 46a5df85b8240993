/*
 * Shows a vertical LazyColumn of horizontal rows, where each row gets its own LazyListState and
 * the full width measured by BoxWithConstraints. MobileBaseVerticalRowsComponent draws a fixed
 * ListDto and can show a logo item above it. The paging variant picks a starting row, and an
 * offset within that row, from the selected category and sub id. It keeps the rows in state that
 * the source's flow updates, and passes them to a private content composable, which asks the
 * source for pages as rows are composed.
 */
package com.tordanor.android.base_ui.compose.mobile.components.rows

import com.tordanor.android.base_ui.compose.common.getAppDimens
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.RowGlobalItem
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.entity.ListDto

import kotlinx.coroutines.flow.collectLatest

/**
 * Only the row whose index equals initialRowPosition starts scrolled to initialInsideRowPosition;
 * every other row starts at 0.
 */
@Composable
fun <T : BaseIdEntity> MobileBaseVerticalRowsComponent(
    gridContent: ListDto<T>,
    contentItem: @Composable (entity: T, state: LazyListState, listWidth: Dp, isScrolling: () -> Boolean) -> Unit,
    initialRowPosition: Int,
    initialInsideRowPosition: Int,
    gridState: LazyListState = rememberLazyListState(),
    paddingValues: PaddingValues = PaddingValues(),
    isBannerEnabled: Boolean = false,
    isNeedShowLogo: Boolean = false
) {
    BoxWithConstraints {
        // Rows are always told that the list is not scrolling
        val isScrolling = remember { { false } }

        LazyColumn(
            modifier = Modifier
                .fillMaxHeight()
                .width(maxWidth),
            state = gridState,
            contentPadding = paddingValues,
            verticalArrangement = Arrangement.spacedBy(getAppDimens().value24dp),
        ) {
            // The logo item is not counted by itemsIndexed below, so initialRowPosition indexes
            // gridContent.data only.
            if (isNeedShowLogo && !isBannerEnabled) {
                item {
                    GridLogoItem(isBannerEnabled, isNeedShowLogo)
                }
            }

            itemsIndexed(gridContent.data) { index, entity ->
                key(entity.id) {
                    // This is remembered without keys, so the start offset is fixed when the row
                    // is first composed, and later changes to the position arguments do not move
                    // it.
                    val initialPosition = remember { if (initialRowPosition == index) initialInsideRowPosition else 0 }
                    val rowState = rememberLazyListState(initialPosition)
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        contentItem(entity, rowState, this@BoxWithConstraints.maxWidth, isScrolling)
                    }
                }
            }
        }
    }
}

/**
 * The rows start from source.getDataList() and are then replaced by each list that linkListFlow
 * emits.
 */
@Composable
fun <T : RowGlobalItem> MobileBaseVerticalRowsComponentPaging(
    source: PagingSource<*>,
    isSubCategorySelected: Boolean,
    selectedSubId: Int?,
    selectedCategoryId: Int?,
    contentItem: @Composable (entity: T, state: LazyListState, listWidth: Dp, isScrolling: () -> Boolean) -> Unit,
    topPadding: Dp
) {
    BoxWithConstraints {
        val dataList = source.getDataList() as List<T?>?
        // With a selected sub category the last row of the category is taken, otherwise the first one
        val initialPositionByCategory = (if (isSubCategorySelected) {
            // With row ids [3, 7, 7] and selectedCategoryId 7, this gives row 2 when a sub
            // category is selected and row 1 when it is not. No match, or a null list, falls back
            // to row 0.
            dataList?.indexOfLast { selectedCategoryId == it?.id }
        } else {
            dataList?.indexOfFirst { selectedCategoryId == it?.id }
        }).let { index ->
            if (index == null || index == -1) 0 else index
        }

        // The offset is the index of the item whose id equals selectedSubId, or the row's last
        // index when no item matches. It is 0 when selectedSubId is null or the row or its items
        // are missing. For example, item ids [10, 20, 30] with selectedSubId 40 give 2.
        val positionWithinRowByProgramOrChannelId = dataList?.getOrNull(initialPositionByCategory)?.items?.let { items ->
            val positionInRow = if (selectedSubId != null) {
                items.indexOfFirst { item -> (item as BaseIdEntity?)?.id == selectedSubId }.let { index ->
                    if (index == -1) items.lastIndex else index
                }
            } else {
                0
            }

            positionInRow
        } ?: 0

        // The initial index is used only when the state is first created, so a later change of
        // selection does not scroll the column.
        val state = rememberLazyListState(initialPositionByCategory)

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The state starts with the current list, so rows can show before the flow emits. The
            // collector is started once, because it is keyed on Unit, and it runs for as long as
            // this Box stays composed.
            val contentState = remember { mutableStateOf<List<*>>(source.getDataList()) }
            LaunchedEffect(Unit) {
                source.linkListFlow().run {
                    this.collectLatest {
                        contentState.value = it as List<*>
                    }
                }
            }

            // The lambda is remembered, so the same instance is passed on every recomposition.
            val loadPageIfNeed: (index: Int) -> Unit = remember { { index: Int -> source.loadPageIfNeed(index) } }

            // The unchecked cast assumes that every element the source supplies is a T.
            @Suppress("UNCHECKED_CAST")
            MobileBaseVerticalRowsComponentPagingContent(
                content = ListDto(contentState.value as List<T>),
                state = state,
                width = this@BoxWithConstraints.maxWidth,
                vertical = initialPositionByCategory,
                insideRowPosition = positionWithinRowByProgramOrChannelId,
                contentItem = contentItem,
                loadPageIfNeed = loadPageIfNeed,
                topPadding = topPadding
            )
        }
    }
}

@Composable
private fun <T : RowGlobalItem> MobileBaseVerticalRowsComponentPagingContent(
    content: ListDto<T>,
    state: LazyListState,
    width: Dp,
    vertical: Int,
    insideRowPosition: Int,
    contentItem: @Composable (entity: T, state: LazyListState, listWidth: Dp, isScrolling: () -> Boolean) -> Unit,
    loadPageIfNeed: ((index: Int) -> Unit)? = null,
    topPadding: Dp
) {
    // Rows are always told that the list is not scrolling
    val isScrolling = remember { { false } }

    LazyColumn(
        modifier = Modifier
            .fillMaxHeight()
            .width(width),
        state = state,
        contentPadding = PaddingValues(top = topPadding),
        verticalArrangement = Arrangement.spacedBy(getAppDimens().value24dp),
    ) {
        itemsIndexed(content.data) { index, entity ->
            key(entity.id) {
                val initialPosition = remember { if (vertical == index) insideRowPosition else 0 }
                val rowState = rememberLazyListState(initialPosition)

                // This runs whenever a row is composed or recomposed, not once per index. The
                // source decides whether a page actually loads.
                loadPageIfNeed?.invoke(index)

                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    contentItem(entity, rowState, width, isScrolling)
                }
            }
        }
    }
}
