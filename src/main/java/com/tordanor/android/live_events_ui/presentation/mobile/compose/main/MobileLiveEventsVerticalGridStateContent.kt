/*
 * Renders the live-events grid screen for one ContentState. LOADING shows a progress spinner,
 * CONTENT shows the paged vertical grid of event cards, and EMPTY shows the no-content view. Grid
 * inputs are fixed when the object is built, while the state comes in on each invoke call. This
 * lets the same object switch between views as the state changes.
 */
package com.tordanor.android.live_events_ui.presentation.mobile.compose.main

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp


import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.ContentState
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.MobileCircularProgress
import com.tordanor.android.base_ui.compose.mobile.components.MobileNoContentDefault

/**
 * Holds everything the grid needs. contentItem draws one card from its row, its position in the
 * row, the selected id and the event, and click receives the tapped event.
 */
internal class MobileLiveEventsVerticalGridStateContent(
    private val pagingSource: PagingSource<*>?,
    private val selectedItemId: Int?,
    private val contentItem: @Composable (
        rowIndexInGrid: Int,
        indexInRow: Int,
        selectedID: Int?,
        LiveEvent,
    ) -> Unit,
    private val stubForLoading: LiveEvent,
    private val cardSize: DpSize,
    private val click: (LiveEvent) -> Unit,
) {
    @Composable
    operator fun invoke(
        contentState: ContentState,
    ) {
        // Any state other than these three draws nothing.
        when (contentState) {
            ContentState.LOADING -> {
                MobileCircularProgress()
            }

            ContentState.CONTENT -> {
                // If CONTENT arrives while pagingSource is null, nothing is drawn. The check also
                // smart-casts the private val to non-null for the grid call.
                if (pagingSource != null) {
                    // The card width becomes the column size and the card height becomes the cell
                    // height. Padding is set only at the bottom, from the app dimension value60dp.
                    MobileSimpleVerticalGrid(
                        pagingSource = pagingSource,
                        selectedItemId = selectedItemId,
                        contentItem = contentItem,
                        stubForLoading = stubForLoading,
                        cardSize = cardSize.width,
                        onItemClick = click,
                        gridCellHeightDp = cardSize.height,
                        contentPadding = PaddingValues(
                            start = 0.dp,
                            top = 0.dp,
                            end = 0.dp,
                            bottom = getAppDimens().value60dp,
                        ),
                    )
                }
            }

            ContentState.EMPTY -> {
                MobileNoContentDefault(false)
            }

            else -> {
                /* do nothing*/
            }
        }
    }
}
