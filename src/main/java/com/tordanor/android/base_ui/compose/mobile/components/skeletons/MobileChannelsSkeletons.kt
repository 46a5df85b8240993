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
import com.tordanor.android.base_ui.compose.common.getAppDimens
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
    val dimens = getAppDimens()
    SkeletonScreen(visibleTopBar) {
        repeat(3) {
            SkeletonBlock(Modifier.padding(horizontal = dimens.value16dp).width(dimens.value140dp).height(dimens.value20dp))
            Row(
                modifier = Modifier.padding(horizontal = dimens.value16dp),
                horizontalArrangement = Arrangement.spacedBy(dimens.value8dp),
            ) {
                repeat(3) { SkeletonBlock(Modifier.weight(1f).aspectRatio(16f / 9f)) }
            }
        }
    }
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
