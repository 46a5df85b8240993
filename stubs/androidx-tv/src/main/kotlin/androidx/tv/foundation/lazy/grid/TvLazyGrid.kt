// Stand-in for androidx.tv.foundation.lazy.grid (not served by any registry): the TV lazy grids
// the app calls, handed on to Compose foundation's lazy grids.
package androidx.tv.foundation.lazy.grid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyHorizontalGrid
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * These are type aliases, so TvLazyGridState is Compose foundation's LazyGridState itself, unlike
 * the TV library, where the grid state, scopes and cells are types of their own.
 */
typealias TvLazyGridState = LazyGridState
typealias TvLazyGridScope = LazyGridScope
typealias TvLazyGridItemScope = LazyGridItemScope
typealias TvGridCells = GridCells

@Composable
fun rememberTvLazyGridState(
    initialFirstVisibleItemIndex: Int = 0,
    initialFirstVisibleItemScrollOffset: Int = 0,
): TvLazyGridState = rememberLazyGridState(initialFirstVisibleItemIndex, initialFirstVisibleItemScrollOffset)

/**
 * There is no pivotOffsets parameter, unlike the TV library's grids, so foundation's default rules
 * decide how far a grid scrolls to a focused item.
 */
@Composable
fun TvLazyVerticalGrid(
    columns: TvGridCells,
    modifier: Modifier = Modifier,
    state: TvLazyGridState = rememberTvLazyGridState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    reverseLayout: Boolean = false,
    verticalArrangement: Arrangement.Vertical = if (!reverseLayout) Arrangement.Top else Arrangement.Bottom,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    userScrollEnabled: Boolean = true,
    content: TvLazyGridScope.() -> Unit,
) = LazyVerticalGrid(columns, modifier, state, contentPadding, reverseLayout, verticalArrangement,
    horizontalArrangement, userScrollEnabled = userScrollEnabled, content = content)

@Composable
fun TvLazyHorizontalGrid(
    rows: TvGridCells,
    modifier: Modifier = Modifier,
    state: TvLazyGridState = rememberTvLazyGridState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    reverseLayout: Boolean = false,
    horizontalArrangement: Arrangement.Horizontal = if (!reverseLayout) Arrangement.Start else Arrangement.End,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    userScrollEnabled: Boolean = true,
    content: TvLazyGridScope.() -> Unit,
) = LazyHorizontalGrid(rows, modifier, state, contentPadding, reverseLayout, horizontalArrangement,
    verticalArrangement, userScrollEnabled = userScrollEnabled, content = content)
