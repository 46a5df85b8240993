/*
 * Holds two pieces shared by the mobile detail-style screens: a header row laid over a background
 * layer whose opacity the caller controls, and the poster size those screens use. The header
 * stacks a box sized to the row behind the row itself, so fading the background never moves the
 * arrow, the title or the trailing content.
 */
package com.tordanor.android.base_ui.compose.mobile.components.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B18Bold
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors

/**
 * The header of a mobile screen: the back arrow, the title and, at its end, rightContent. Its
 * background shows at the opacity bgAlpha answers (0 to 1; details screens fade it in as they
 * scroll), read at draw time.
 */
@Composable
fun MobileBaseHeaderPart(
    title: String,
    onBack: () -> Unit,
    rightContent: @Composable RowScope.() -> Unit = {},
    bgAlpha: () -> Float = { 1f },
) {
    val dimens = getAppDimens()
    val colors = getMobileAppColors()
    Box(modifier = Modifier.fillMaxWidth()) {
        // matchParentSize takes the row's size without adding to the measurement. coerceIn clamps
        // stray values: for example, 1.4 draws fully opaque and -0.2 draws nothing.
        Box(
            modifier = Modifier
                .matchParentSize()
                .graphicsLayer { alpha = bgAlpha().coerceIn(0f, 1f) }
                .background(colors.dynamicColors.background),
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimens.value8dp, vertical = dimens.value8dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                    tint = colors.dynamicColors.onDynamicColors.color,
                )
            }
            // weight(1f) gives the title all leftover width, which pushes rightContent to the end
            // and cuts long titles to one line.
            TextTitle1B18Bold(text = title, modifier = Modifier.weight(1f), maxLines = 1)
            rightContent()
        }
    }
}

/** The details poster's size: the screen's width, 16:9, at most 70% of the screen's height. */
@Composable
fun getPosterSize(): DpSize {
    val configuration = LocalConfiguration.current
    val width = configuration.screenWidthDp.dp
    // For example, a 360×640dp portrait screen gives min(202.5, 448) = 202.5dp, and an 800×360dp
    // landscape one gives min(450, 252) = 252dp, so the height cap applies only on wide screens.
    val height = minOf(width * 9f / 16f, configuration.screenHeightDp.dp * 0.7f)
    return DpSize(width, height)
}
