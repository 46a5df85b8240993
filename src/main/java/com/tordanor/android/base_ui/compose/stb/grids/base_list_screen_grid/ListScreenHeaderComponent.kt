package com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextTitle2Bold

/** The height in pixels of a list screen's header, which the content below it is moved down by. */
@Stable
class StbListScreenHeaderPositionListener {
    private val height = mutableIntStateOf(0)
    val headerHeight: Int
        get() = height.intValue

    fun updateHeaderHeight(value: Int) {
        height.intValue = value
    }
}

/** The header's box: full width, its height reported to [listener]. */
fun headerListMod(listener: StbListScreenHeaderPositionListener): Modifier =
    Modifier.fillMaxWidth().onSizeChanged { listener.updateHeaderHeight(it.height) }

/** The content's box: below the header while [isNeedHeaderShow] says it is shown. */
fun contentListMod(listener: StbListScreenHeaderPositionListener, isNeedHeaderShow: () -> Boolean): Modifier =
    Modifier.fillMaxSize().offset { IntOffset(0, if (isNeedHeaderShow()) listener.headerHeight else 0) }

/** A list screen's header: [icon] and [title] in a focusable line [height] high. */
@Composable
fun ListScreenHeaderComponent(
    icon: @Composable () -> Unit,
    title: String,
    height: Dp,
    requester: FocusRequester,
) {
    Row(
        modifier = Modifier.fillMaxWidth().height(height).focusRequester(requester).focusable(),
        horizontalArrangement = Arrangement.spacedBy(getAppDimens().value16dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        icon()
        StbTextTitle2Bold(title)
    }
}
