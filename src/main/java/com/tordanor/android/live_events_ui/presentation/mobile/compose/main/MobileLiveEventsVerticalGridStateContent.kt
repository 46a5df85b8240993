package com.tordanor.android.live_events_ui.presentation.mobile.compose.main

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import coil.size.ViewSizeResolvers
import coil.util._Bitmaps
import coil.util._Contexts

import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.ContentState

/**
 * Draws the grid area for one ContentState. LOADING shows a progress indicator and EMPTY a
 * centered no-content view.
 */
internal class MobileLiveEventsVerticalGridStateContent(
    private val pagingSource: PagingSource?,
    private val selectedItemId: Int?,
    private val contentItem: (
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
        // Any state other than LOADING, CONTENT and EMPTY draws nothing.
        when (contentState) {
            ContentState.LOADING -> {
                _Contexts.MobileCircularProgress()
            }

            ContentState.CONTENT -> {
                // A CONTENT state without a paging source draws nothing rather than an empty grid.
                if (pagingSource != null) {
                    // Card width sizes the cells and card height sets each cell's height. Only the
                    // bottom has padding, below the last row.
                    ViewSizeResolvers.MobileSimpleVerticalGrid(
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
                            bottom = _Bitmaps.getAppDimens().value60dp,
                        ),
                    )
                }
            }

            ContentState.EMPTY -> {
                _Contexts.MobileNoContentDefault(false, isNeedCenter = true)
            }

            else -> {
                /* do nothing*/
            }
        }
    }
}
