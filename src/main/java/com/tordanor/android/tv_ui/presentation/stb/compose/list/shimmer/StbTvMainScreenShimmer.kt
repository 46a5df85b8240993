/*
 * Draws a placeholder grid for the set-top-box TV main screen while loading: six rows of four
 * translucent white boxes, with 16dp gaps between them. Each box is 87.5% of the favourite-channel
 * card size for the current screen height. The shimmer modifier is applied once to the whole
 * column, so all boxes animate together. Nothing is drawn unless the controller reports an active
 * shimmer.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose.list.shimmer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.getStbCardSizeByType

@Composable
fun StbTvMainScreenShimmer(modifier: Modifier, shimmerController: ShimmerController) {
    // Number of rows; the column below holds this many rows.
    val itemCount = remember { 6 }
    // Number of boxes in each row.
    val maxItemCount = remember { 4 }
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // This remember has no key, so the size is computed once. A later change in screenHeightDp
    // does not resize the boxes.
    val size =
        remember {
            val cardSize = getStbCardSizeByType(
                SourceDataType.TvChannelFavoriteType,
                screenHeightDp
            )
            // Scales the card by 0.875. For example, a 200x120 dp card gives a 175x105 dp box.
            DpSize(
                width = cardSize.width * 0.875f,
                height = cardSize.height * 0.875f
            )
        }

    // When the shimmer state is inactive, this composable emits no layout at all.
    if (shimmerController.shimmerState.value.isActive) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = modifier.shimmer()
        ) {
            (1..itemCount).forEach { rowIndex ->
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    (1..maxItemCount).forEach { columnIndex ->
                        Box(
                            contentAlignment = Alignment.TopStart,
                            modifier = Modifier
                                .height(size.height)
                                .width(size.width)
                                .background(
                                    Color.White.copy(0.3f),
                                    if (itemCount != rowIndex) {
                                        RoundedCornerShape(getAppDimens().value12dp)
                                    } else {
                                        // Only the last row (rowIndex 6) uses this shape: rounded
                                        // top corners and square bottom corners. Rows 1 to 5 are
                                        // rounded on all four corners.
                                        RoundedCornerShape(
                                            topStart = getAppDimens().value12dp,
                                            topEnd = getAppDimens().value12dp,
                                            bottomStart = 0.dp,
                                            bottomEnd = 0.dp,
                                        )
                                    }
                                )
                        ) {}

                        // Horizontal gaps go only between boxes, so each row gets three spacers
                        // and none after the fourth box.
                        if (maxItemCount != columnIndex) {
                            Spacer(modifier = Modifier.width(getAppDimens().value16dp))
                        }
                    }
                }
                if (itemCount != rowIndex) {
                    // Vertical gaps go only between rows, so six rows get five spacers.
                    Spacer(modifier = Modifier.height(getAppDimens().value16dp))
                }
            }
        }
    }
}
