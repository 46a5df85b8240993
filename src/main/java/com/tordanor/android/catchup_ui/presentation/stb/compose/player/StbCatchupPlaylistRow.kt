package com.tordanor.android.catchup_ui.presentation.stb.compose.player

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.tv.foundation.lazy.list.TvLazyListState
import androidx.tv.foundation.lazy.list.TvLazyRow
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tvalb.android.R

/**
 * A programme's card in the player's playlist: its time ([isNeedTime], "18:30 - 19:15") and name,
 * marked live ([isLive]) or watchable back ([isCatchup]) or locked; the focused or [isSelected]
 * card is drawn in the focus colour. With [isNeedProgress] a live programme shows how much of it
 * has passed. [logoUrl] is the channel logo, drawn by cards that have one.
 */
@Composable
fun ProgramCard(
    startTime: Long,
    endTime: Long,
    title: String?,
    isLive: Boolean,
    logoUrl: String?,
    isCatchup: Boolean,
    isLocked: Boolean,
    isSelected: Boolean,
    interactionSource: MutableInteractionSource,
    isNeedTime: Boolean,
    isNeedProgress: Boolean,
) {
    val context = LocalContext.current
    val isFocused = interactionSource.collectIsFocusedAsState().value
    val colors = getStbAppColors().material
    val color = if (isFocused || isSelected) colors.onSurface else colors.onSurfaceVariant
    Column(
        modifier = Modifier.fillMaxWidth().padding(getAppDimens().value16dp),
        verticalArrangement = Arrangement.spacedBy(getAppDimens().value8dp),
    ) {
        if (isNeedTime) {
            StbTextBody1Regular(
                text = DateFormatUtils.formTimeString(context, startTime) + " - " + DateFormatUtils.formTimeString(context, endTime),
                color = color,
            )
        }
        StbTextBody1Bold(text = title ?: "", color = color, maxLines = 2, overflow = TextOverflow.Ellipsis)
        val mark = when {
            isLocked -> "\uD83D\uDD12"
            isLive -> context.getString(R.string.live_now)
            isCatchup -> "\u21BA"
            else -> null
        }
        if (mark != null) StbTextBody1Regular(text = mark, color = color)
        if (isNeedProgress && isLive && endTime > startTime) {
            val part = ((System.currentTimeMillis() - startTime).toFloat() / (endTime - startTime)).coerceIn(0f, 1f)
            Box(modifier = Modifier.fillMaxWidth().height(getAppDimens().value4dp).background(colors.onSurfaceVariant)) {
                Box(modifier = Modifier.fillMaxWidth(part).height(getAppDimens().value4dp).background(colors.primary))
            }
        }
    }
}

/**
 * A focusable row of [programs]: each card ([unFocusedBorderSize] wide, [borderSize] high,
 * [itemPadding] apart) is drawn by [programCard] with its interaction source, its click and its
 * item on a [leashColor] background ([surfaceVariantColor] while focused); OK on a card hands its
 * item to [childOnClick]. The card at [focusedChildPosition] takes the focus when the row shows.
 */
@Composable
fun <T> StbBaseTvLazyRow(
    programs: List<T>,
    programCard: @Composable (MutableInteractionSource, () -> Unit, T, Int) -> Unit,
    childOnClick: (T) -> Unit,
    state: TvLazyListState,
    contentPadding: PaddingValues,
    borderSize: Dp,
    unFocusedBorderSize: Dp,
    focusedChildPosition: Int,
    itemPadding: Dp,
    leashColor: Color,
    surfaceVariantColor: Color,
) {
    val focusedRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        if (focusedChildPosition in programs.indices) runCatching { focusedRequester.requestFocus() }
    }
    TvLazyRow(
        modifier = Modifier.fillMaxWidth(),
        state = state,
        contentPadding = contentPadding,
        horizontalArrangement = Arrangement.spacedBy(itemPadding),
    ) {
        items(programs.size) { index ->
            val item = programs[index]
            val interactionSource = remember { MutableInteractionSource() }
            val isFocused = interactionSource.collectIsFocusedAsState().value
            val click = remember(item) { { childOnClick(item) } }
            Box(
                modifier = Modifier
                    .size(unFocusedBorderSize, borderSize)
                    .then(if (index == focusedChildPosition) Modifier.focusRequester(focusedRequester) else Modifier)
                    .background(if (isFocused) surfaceVariantColor else leashColor, RoundedCornerShape(getAppDimens().value8dp))
                    .clickable(interactionSource = interactionSource, indication = null, onClick = click),
            ) {
                programCard(interactionSource, click, item, index)
            }
        }
    }
}
