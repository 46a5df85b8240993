package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.unit.isFinite
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.common.noRippleClickable
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tvalb.android.R

/** A progress indicator in the middle of the area; semitransparent dims what lies below it. */
@Composable
fun MobileCircularProgress(semitransparent: Boolean = false) {
    val colors = getMobileAppColors()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .then(if (semitransparent) Modifier.background(colors.dynamicColors.background.copy(alpha = 0.5f)) else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = colors.accentColors.buttonGradient.startColor)
    }
}

/**
 * The "no content" screen: a header with the back arrow (when showBackButton) and the header text,
 * and the message in the middle. Main and TV screens leave room for the frame's top bar; screens
 * with actions leave room for them below.
 */
@Composable
fun MobileNoContentDefault(
    showBackButton: Boolean,
    backClick: (() -> Unit)? = null,
    header: String? = null,
    isMainScreen: Boolean = false,
    hasActions: Boolean = false,
    isTvScreen: Boolean = false,
) {
    val dimens = getAppDimens()
    val colors = getMobileAppColors()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.dynamicColors.background)
            .padding(
                top = if (isMainScreen || isTvScreen) dimens.value56dp else 0.dp,
                bottom = if (hasActions) dimens.value64dp else 0.dp,
            ),
    ) {
        if (showBackButton || !header.isNullOrEmpty()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimens.value8dp, vertical = dimens.value8dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (showBackButton) {
                    IconButton(onClick = { backClick?.invoke() }) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null,
                            tint = colors.dynamicColors.onDynamicColors.color,
                        )
                    }
                }
                TextTitle1B18Bold(text = header.orEmpty(), maxLines = 1)
            }
        }
        Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
            TextBodyB1Size16(text = stringResource(id = R.string.no_content), textAlign = TextAlign.Center)
        }
    }
}

/**
 * A horizontal row under a header; the header's "see all" shows when onSeeAllClick is set. Each
 * card is drawn by itemContent with a modifier that sizes it (cardWidth x rowHeight) and sends
 * clicks to onItemClick. The row spans horizontalPadding (the width its list hands on; Dp.Infinity
 * fills the parent), its header and cards inset by the standard margin.
 */
@Composable
fun <T : BaseNameEntity> MobileBaseHorizontalRowWithHeader(
    items: ListDto<T>,
    itemContent: @Composable (T, Modifier) -> Unit,
    header: String?,
    onItemClick: (T) -> Boolean,
    horizontalPadding: Dp,
    lazyListState: LazyListState,
    rowHeight: Dp,
    onSeeAllClick: (() -> Unit)?,
    cardWidth: Dp,
    modifier: Modifier = Modifier,
) {
    val dimens = getAppDimens()
    // What the callers hand on here is the row's width (the rows' list width, Dp.Infinity for as wide as the parent).
    val start = dimens.value16dp
    Column(modifier = if (horizontalPadding.isFinite) modifier.width(horizontalPadding) else modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = start, end = start, bottom = dimens.value8dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            TextTitle1B18Bold(text = header.orEmpty(), modifier = Modifier.weight(1f), maxLines = 1)
            if (onSeeAllClick != null) {
                TextLabel1B14Regular(
                    text = stringResource(id = R.string.see_all),
                    modifier = Modifier.noRippleClickable(onSeeAllClick),
                )
            }
        }
        LazyRow(
            state = lazyListState,
            contentPadding = PaddingValues(horizontal = start),
            horizontalArrangement = Arrangement.spacedBy(dimens.value8dp),
        ) {
            items(items.data) { item ->
                itemContent(
                    item,
                    Modifier
                        .size(cardWidth, rowHeight)
                        .noRippleClickable { onItemClick(item) },
                )
            }
        }
        Spacer(modifier = Modifier.height(dimens.value16dp))
    }
}
