/*
 * Three public chips share one private CategoryChip and differ only in height: value36dp for the
 * category row, value32dp for TV categories and seasons. A selected chip fills with the primary
 * accent, hides its border and uses on-primary text. An unselected one is transparent with the
 * divider colour as its border and the dynamic text colour.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors

/** A category chip of a mobile category row: filled with the accent colour when selected. */
@Composable
fun MobileCategoryItem(value: String?, click: () -> Unit, isSelected: Boolean) {
    CategoryChip(value, click, isSelected, getAppDimens().value36dp)
}

/** A TV category chip of the mobile TV screen. */
@Composable
fun MobileTvCategoryItem(value: String?, click: () -> Unit, isSelected: Boolean) {
    CategoryChip(value, click, isSelected, getAppDimens().value32dp)
}

/** A season chip of the mobile TV show player. */
@Composable
fun MobileTvShowPlayerSeasonItem(value: String?, click: () -> Unit, isSelected: Boolean) {
    CategoryChip(value, click, isSelected, getAppDimens().value32dp)
}

@Composable
private fun CategoryChip(value: String?, click: () -> Unit, isSelected: Boolean, height: Dp) {
    val colors = getMobileAppColors()
    val shape = RoundedCornerShape(getAppDimens().value20dp)
    // The outer padding sits outside the clip, so the gap between chips is neither drawn nor
    // clickable. The clip precedes background and clickable, so the fill and ripple stay inside
    // the rounded shape. The inner padding follows clickable, so it stays clickable.
    Box(
        modifier = Modifier
            .padding(horizontal = getAppDimens().value4dp)
            .height(height)
            .clip(shape)
            .background(if (isSelected) colors.accentColors.primaryColors.default else Color.Transparent)
            .border(getAppDimens().value1dp, if (isSelected) Color.Transparent else colors.colorForDividers, shape)
            .clickable(onClick = click)
            .padding(horizontal = getAppDimens().value16dp),
        contentAlignment = Alignment.Center,
    ) {
        // A null value shows an empty label, kept to one line.
        TextLabel1B14Regular(
            text = value ?: "",
            color = if (isSelected) colors.accentColors.onPrimaryColors.default else colors.dynamicColors.onDynamicColors.color,
            maxLines = 1,
        )
    }
}
