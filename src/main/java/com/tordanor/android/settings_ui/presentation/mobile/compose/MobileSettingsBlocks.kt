/*
 * Supplies the shared pieces of the settings pages: a rounded block that holds rows, the line
 * between rows, and a row with a title over a value. Each piece takes its sizes from getAppDimens
 * and its colours from getMobileAppColors. That keeps all pages alike when either source changes.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.layout.Spacer
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size14
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B16Bold
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors

/** A settings block: its rows on a rounded surface. */
@Composable
fun MobileSettingsBlock(content: @Composable ColumnScope.() -> Unit) {
    val dimens = getAppDimens()
    // Modifier order matters here. Clipping before the background rounds the surface colour, and
    // padding after it keeps the 16dp inset inside the coloured area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(dimens.value12dp))
            .background(getMobileAppColors().dynamicColors.surfaceColors.color)
            .padding(horizontal = dimens.value16dp),
        content = content,
    )
}

/** The line between two rows of a settings block. */
@Composable
fun MobileSettingsDivider() {
    // A 1dp strip across the full width in the divider colour. Callers decide where it goes.
    Spacer(
        Modifier
            .fillMaxWidth()
            .height(getAppDimens().value1dp)
            .background(getMobileAppColors().colorForDividers)
    )
}

/** A row that shows a value under its title; a missing value shows as empty. */
@Composable
fun MobileSettingsInfoItem(title: String, content: String?) {
    val dimens = getAppDimens()
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = dimens.value12dp)) {
        TextBodyB1Size14(text = title, color = getMobileAppColors().dynamicColors.onDynamicColors.color2)
        // A null value becomes an empty string, so the row still shows its title and keeps a line
        // for the value.
        TextLabel1B16Bold(text = content ?: "")
    }
}
