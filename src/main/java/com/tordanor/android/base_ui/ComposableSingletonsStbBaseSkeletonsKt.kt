/*
 * Two composable lambdas draw loading placeholders: translucent white rounded boxes standing where
 * real content will appear. Each runs with a BoxWithConstraintsScope receiver, so its columns can
 * be pinned with align inside whatever box invokes it. Sizes come from getAppDimens() or are
 * scaled from the screen height or width. The two lambdas hold and share no state.
 */
package com.tordanor.android.base_ui

import com.tordanor.android.base_ui.compose.common.getAppDimens
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

/**
 * Draws a top banner box and, anchored to the bottom, three rows of seven cards. Card height is
 * screenHeightDp times 0.3472222, and card width is two thirds of that. On a 720dp-tall screen a
 * card is about 250dp tall and 166.7dp wide. The third row uses a tenth of that height, about
 * 25dp.
 */
@Suppress("ObjectPropertyName")
internal val `lambda-1`: @Composable BoxWithConstraintsScope.() -> Unit = {
    val heightAll = (LocalConfiguration.current.screenHeightDp * 0.3472222f).dp
    val heightAllSmall = (LocalConfiguration.current.screenHeightDp * 0.3472222f * 0.1f).dp
    Column(
        modifier = Modifier
            .align(Alignment.TopStart)
            .fillMaxWidth(1f)
            .padding(top = getAppDimens().value80dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A single box value701dp wide stands for the banner. The value80dp top padding on its
        // column places it that far below the top of the enclosing box.
        Box(
            modifier = Modifier
                .width(getAppDimens().value701dp)
                .height(getAppDimens().value88dp)
                .background(
                    color = Color.White.copy(alpha = 0.3f),
                    shape = RoundedCornerShape(getAppDimens().value12dp)
                )
        )
    }
    Column(
        modifier = Modifier
            .align(Alignment.BottomStart)
            .padding(top = getAppDimens().value88dp)
            .fillMaxWidth(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // First row of cards. In the 720dp example, seven 166.7dp cards plus six 16dp gaps take
        // about 1263dp of width.
        Row(
            modifier = Modifier.fillMaxWidth(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The index runs from 1 to 7 inclusive, giving seven cards per row.
            for (index in 1..7) {
                Box(
                    modifier = Modifier
                        .height(heightAll)
                        .width(heightAll * 0.666666f)
                        .background(
                            color = Color.White.copy(alpha = 0.3f),
                            shape = RoundedCornerShape(getAppDimens().value12dp)
                        )
                )
                // The gap is skipped after the seventh card, so six spacers separate seven cards
                // and none trails at the end of the row.
                if (index != 7) {
                    Spacer(
                        modifier =
                        Modifier
                            .size(getAppDimens().value16dp)
                    )
                }
            }
        }
        // Vertical gap between the first and second card rows. The same value24dp gap also follows
        // the second row.
        Spacer(modifier = Modifier.height(getAppDimens().value24dp))
        Row(
            modifier = Modifier.fillMaxWidth(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            for (index in 1..7) {
                Box(
                    modifier = Modifier
                        .height(heightAll)
                        .width(heightAll * 0.666666f)
                        .background(
                            color = Color.White.copy(alpha = 0.3f),
                            shape = RoundedCornerShape(getAppDimens().value12dp)
                        )
                )
                if (index != 7) {
                    Spacer(
                        modifier =
                        Modifier
                            .size(getAppDimens().value16dp)
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(getAppDimens().value24dp))
        Row(
            modifier = Modifier.fillMaxWidth(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The third row keeps the card width but uses heightAllSmall, so its boxes are thin
            // strips one tenth of the card height.
            for (i in 1..7) {
                Box(
                    modifier = Modifier
                        .height(heightAllSmall)
                        .width(heightAll * 0.666666f)
                        .background(
                            color = Color.White.copy(alpha = 0.3f),
                            shape = RoundedCornerShape(getAppDimens().value12dp)
                        )
                )
                if (i != 7) {
                    Spacer(
                        modifier =
                        Modifier
                            .size(getAppDimens().value16dp)
                    )
                }
            }
        }
    }
}

/**
 * Draws a vertically centred column of four boxes of different sizes. It is inset from the left by
 * 8.75 percent of getAppDimens().screenWidth; with a screenWidth of 1280 that is 112dp.
 */
@Suppress("ObjectPropertyName")
internal val `lambda-2`: @Composable BoxWithConstraintsScope.() -> Unit = {
    Column(
        modifier = Modifier
            .align(Alignment.CenterStart)
            .fillMaxWidth(1f)
            .padding(start = (getAppDimens().screenWidth * 0.0875f).dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The value1dp padding comes before the size and background, so it lies outside the
        // coloured area. The drawn box stays value196dp by value24dp, while its laid-out size
        // grows by twice the padding in each direction.
        Box(
            modifier =
            Modifier
                .padding(getAppDimens().value1dp)
                .width(getAppDimens().value196dp)
                .height(getAppDimens().value24dp)
                .background(
                    color = Color.White.copy(alpha = 0.3f),
                    shape = RoundedCornerShape(getAppDimens().value12dp)
                )
        )
        // Spacers between the boxes give gaps of value40dp, value16dp and value32dp in turn, going
        // down the column.
        Spacer(modifier = Modifier.height(getAppDimens().value40dp))
        Box(
            modifier = Modifier
                .width(getAppDimens().value142dp)
                .height(getAppDimens().value88dp)
                .background(
                    color = Color.White.copy(alpha = 0.3f),
                    shape = RoundedCornerShape(getAppDimens().value12dp)
                )
        )
        Spacer(modifier = Modifier.height(getAppDimens().value16dp))
        Box(
            modifier = Modifier
                .width(getAppDimens().value701dp)
                .height(getAppDimens().value120dp)
                .background(
                    color = Color.White.copy(alpha = 0.3f),
                    shape = RoundedCornerShape(getAppDimens().value12dp)
                )
        )
        Spacer(modifier = Modifier.height(getAppDimens().value32dp))
        // The last box, value422dp by value72dp, closes the column, with no spacer after it.
        Box(
            modifier = Modifier
                .width(getAppDimens().value422dp)
                .height(getAppDimens().value72dp)
                .background(
                    color = Color.White.copy(alpha = 0.3f),
                    shape = RoundedCornerShape(getAppDimens().value12dp)
                )
        )
    }
}
