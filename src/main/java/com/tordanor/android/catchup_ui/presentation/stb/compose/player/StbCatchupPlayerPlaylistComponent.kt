/*
 * Shows catch-up programmes as a horizontal TV row of cards that opens scrolled to the current
 * programme. Card height comes from screen height, and the row's starting item and offset come
 * from the current programme's index and the screen width. Clicks go through a remembered lambda
 * to onProgramClick, and every card is drawn by the shared programCardContent lambda on a
 * transparent rectangular surface.
 */
package com.tordanor.android.catchup_ui.presentation.stb.compose.player

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import androidx.tv.material3.NonInteractiveSurfaceDefaults
import androidx.tv.material3.Surface

import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import kotlinx.collections.immutable.PersistentList

@Composable
fun StbCatchupPlayerPlaylistContent(
    programs: PersistentList<CatchupProgramme>,
    onProgramClick: (CatchupProgramme) -> Unit,
    currentProgram: CatchupProgramme?
) {
    val ratio = 3.59f
    val configuration = LocalConfiguration.current
    // Cards are 20% of screen height; a 720dp screen gives 144dp, and the 3.59 ratio makes them
    // about 517dp wide.
    val itemHeight = configuration.screenHeightDp.dp * 0.2f
    val itemWidth = itemHeight * ratio
    val content = remember { programCardContent }
    // Falls back to index 0 when currentProgram is null, when it is not in the list, or when the
    // list is empty.
    var currentProgramInd = programs.indexOfFirst { currentProgram != null && it.id == currentProgram.id }
    if (currentProgramInd == -1) currentProgramInd = 0
    val padding = getAppDimens().value16dp
    // Initial scroll offset so the current program is not glued to the left edge
    val scrollOffsetPx = with(LocalDensity.current) {
        // Example at density 2 on a 1280px screen: the 80dp side paddings take 320px, 30% of the
        // remaining 960px is 288px, and subtracting two 16dp paddings (64px) gives 224px.
        val screenWidthPx = LocalConfiguration.current.screenWidthDp.dp.toPx()
        val regionPaddingPx = (getAppDimens().value80dp * 2).toPx()
        ((screenWidthPx - regionPaddingPx) * 0.3f - padding.toPx() * 2).toInt()
    }
    val regionPadding = getAppDimens().value80dp
    val contentPadding = PaddingValues(
        start = regionPadding,
        top = getAppDimens().value40dp,
        end = regionPadding,
        bottom = getAppDimens().value40dp
    )
    // The negative offset places the current card scrollOffsetPx to the right of the row's start
    // instead of flush with it.
    val state = rememberTvLazyListState(
        initialFirstVisibleItemIndex = currentProgramInd,
        initialFirstVisibleItemScrollOffset = -scrollOffsetPx
    )
    val itemClick: (CatchupProgramme) -> Unit = remember {
        {
            onProgramClick.invoke(it)
        }
    }

    Surface(
        modifier = Modifier,
        shape = RectangleShape,
        colors = NonInteractiveSurfaceDefaults.colors(containerColor = Color.Transparent)
    ) {
        // Item height is passed as borderSize and item width as unFocusedBorderSize.
        StbBaseTvLazyRow(
            programs = programs,
            programCard = content,
            childOnClick = itemClick,
            state = state,
            contentPadding = contentPadding,
            borderSize = itemHeight,
            unFocusedBorderSize = itemWidth,
            focusedChildPosition = currentProgramInd,
            itemPadding = padding,
            leashColor = androidx.compose.ui.graphics.Color.White.copy(alpha = 0.1f),
            surfaceVariantColor = getStbAppColors().surfaceVariant3,
        )
    }
}
