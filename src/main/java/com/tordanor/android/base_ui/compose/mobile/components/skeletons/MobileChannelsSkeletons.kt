package com.tordanor.android.base_ui.compose.mobile.components.skeletons

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.cards.getMobileCardWidthPercentFromTotalByType
import com.tordanor.android.base_ui.compose.mobile.components.details.MobileBaseHeaderPart
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors

// Placeholders drawn while the channel screens load: grey blocks where the rows, cards and
// headers will be.

@Composable
private fun SkeletonBlock(modifier: Modifier) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(getAppDimens().value8dp))
            .background(getMobileAppColors().dynamicColors.surfaceColors.color),
    )
}

@Composable
private fun SkeletonGrid(columns: Int, rows: Int) {
    val dimens = getAppDimens()
    Column(
        modifier = Modifier.padding(horizontal = dimens.value16dp),
        verticalArrangement = Arrangement.spacedBy(dimens.value8dp),
    ) {
        repeat(rows) {
            Row(horizontalArrangement = Arrangement.spacedBy(dimens.value8dp)) {
                repeat(columns) {
                    SkeletonBlock(Modifier.weight(1f).aspectRatio(16f / 9f))
                }
            }
        }
    }
}

/** Three rows of card skeletons ([cardAspectRatio]), each under its title's bar. */
@Composable
private fun SkeletonCardRows(cardAspectRatio: Float) {
    val dimens = getAppDimens()
    repeat(3) {
        SkeletonBlock(Modifier.padding(horizontal = dimens.value16dp).width(dimens.value140dp).height(dimens.value20dp))
        Row(
            modifier = Modifier.padding(horizontal = dimens.value16dp),
            horizontalArrangement = Arrangement.spacedBy(dimens.value8dp),
        ) {
            repeat(3) { SkeletonBlock(Modifier.weight(1f).aspectRatio(cardAspectRatio)) }
        }
    }
}

@Composable
private fun SkeletonScreen(visibleTopBar: Boolean, content: @Composable () -> Unit) {
    val dimens = getAppDimens()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(getMobileAppColors().dynamicColors.background)
            .padding(top = if (visibleTopBar) dimens.value56dp else 0.dp),
        verticalArrangement = Arrangement.spacedBy(dimens.value16dp),
    ) {
        content()
    }
}

/** The channels main screen (rows of channels) while it loads; visibleTopBar leaves room for the frame's top bar. */
@Composable
fun MobileChannelsMainScreenSkeleton(visibleTopBar: Boolean) {
    SkeletonScreen(visibleTopBar) { SkeletonCardRows(16f / 9f) }
}

/** The channels main screen in its grid form while it loads. */
@Composable
fun MobileChannelsMainGridScreenSkeleton(visibleTopBar: Boolean) {
    SkeletonScreen(visibleTopBar) {
        SkeletonBlock(Modifier.padding(horizontal = getAppDimens().value16dp).fillMaxWidth().height(getAppDimens().value40dp))
        SkeletonGrid(columns = 3, rows = 5)
    }
}

/** A category's channel grid while it loads, under its header with the back arrow. */
@Composable
fun MobileChannelsGridScreenSkeleton(headerText: String, backClick: () -> Unit) {
    SkeletonScreen(false) {
        MobileBaseHeaderPart(headerText, backClick)
        SkeletonGrid(columns = 3, rows = 5)
    }
}

/** A bundle's channel grid while it loads, under its header with the back arrow. */
@Composable
fun MobileChannelsBundleGridScreenSkeleton(headerText: String, backClick: () -> Unit) {
    SkeletonScreen(false) {
        MobileBaseHeaderPart(headerText, backClick)
        SkeletonBlock(Modifier.padding(horizontal = getAppDimens().value16dp).fillMaxWidth().aspectRatio(16f / 9f))
        SkeletonGrid(columns = 3, rows = 3)
    }
}

/**
 * A list screen of items of type while it loads, under its header with the back arrow: as many
 * columns as the type's cards take across the screen.
 */
@Composable
fun MobileByTypeVerticalGridLoadingScreen(header: String, backClick: () -> Unit, type: SourceDataType) {
    val columns = (1f / getMobileCardWidthPercentFromTotalByType(type)).toInt().coerceAtLeast(1)
    SkeletonScreen(false) {
        MobileBaseHeaderPart(header, backClick)
        SkeletonGrid(columns = columns, rows = 4)
    }
}

/** A bundle's or a category's details (the poster across the screen, then a grid) while they load. */
@Composable
fun MobileDetailsVerticalTypeSkeleton(header: String, onClick: () -> Unit) {
    SkeletonScreen(false) {
        MobileBaseHeaderPart(header, onClick)
        SkeletonBlock(Modifier.padding(horizontal = getAppDimens().value16dp).fillMaxWidth().aspectRatio(16f / 9f))
        SkeletonGrid(columns = 3, rows = 2)
    }
}

/** An extras (live events) grid while it loads, under its header with the back arrow. */
@Composable
fun MobileExtrasGridScreenSkeleton(header: String, backClick: () -> Unit) {
    SkeletonScreen(false) {
        MobileBaseHeaderPart(header, backClick)
        SkeletonGrid(columns = 2, rows = 4)
    }
}

/** A title's details (the wide poster, its name and buttons, a row) while they load. */
@Composable
fun MobileDetailsHorizontalTypeSkeleton() {
    val dimens = getAppDimens()
    SkeletonScreen(false) {
        SkeletonBlock(Modifier.fillMaxWidth().aspectRatio(16f / 9f))
        SkeletonBlock(Modifier.padding(horizontal = dimens.value16dp).width(dimens.value196dp).height(dimens.value24dp))
        SkeletonBlock(Modifier.padding(horizontal = dimens.value16dp).fillMaxWidth().height(dimens.value48dp))
        SkeletonGrid(columns = 3, rows = 1)
    }
}

/**
 * A VOD main screen or category content while it loads: the rows' skeleton, under the category's
 * header with the back arrow ([backAction]) when [hasHeader].
 */
@Composable
fun MobileVodCategoryContentLoading(header: String?, backAction: () -> Unit = {}, hasHeader: Boolean) {
    SkeletonScreen(false) {
        if (hasHeader) MobileBaseHeaderPart(header ?: "", backAction)
        SkeletonCardRows(2f / 3f)
    }
}
