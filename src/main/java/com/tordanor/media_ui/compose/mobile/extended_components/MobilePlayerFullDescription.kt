/*
 * Lays out the phone player's description panel as one scrolling column over a translucent black
 * background. A title row with a close button comes first, followed by the optional tag or date
 * line, the description, and up to three attribute lines. Every empty string is skipped, so
 * missing data leaves no blank rows.
 */
package com.tordanor.media_ui.compose.mobile.extended_components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size14
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B18Bold
import com.tordanor.android.base_ui.compose.mobile.components.TextReserveR1B12Regular

/**
 * The phone player's info panel: the item's title, its tag or date line, its description and up to
 * three attribute lines (empty ones are left out), scrolling over a dimmed video; the close button
 * runs [callback].
 */
@Composable
fun MobilePlayerFullDescription(
    modifier: Modifier,
    title: String,
    tagOrDate: String,
    description: String,
    attrInfo1: String,
    attrInfo2: String,
    callback: () -> Unit,
    attrInfo3: String,
) {
    // Dimensions come from the app theme, so the spacing follows the app's dimension set.
    val dimens = getAppDimens()
    // The background comes before the padding, so the dimming covers the padding too. The scroll
    // comes after it, so the padding stays fixed outside the scrolling content.
    Column(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.8f))
            .padding(dimens.value16dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(dimens.value8dp),
    ) {
        // Top alignment keeps the close button at the top when the title wraps onto several lines.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            // A weight of 1f gives the title all the width left over, keeping the close button at
            // the right edge even for long titles.
            TextLabel1B18Bold(text = title, modifier = Modifier.weight(1f), color = Color.White)
            // The close button only runs the callback; it does not change the panel's state
            // itself.
            IconButton(onClick = callback) {
                // The icon has no content description, so screen readers do not announce it.
                Icon(Icons.Filled.Close, contentDescription = null, tint = Color.White)
            }
        }
        // The line is drawn only when it is non-empty; an empty tag or date string adds no row.
        if (tagOrDate.isNotEmpty()) TextReserveR1B12Regular(text = tagOrDate, color = Color.LightGray)
        if (description.isNotEmpty()) TextBodyB1Size14(text = description, color = Color.White)
        // Empty attributes are dropped and the order is kept; for example, "A", "", "C" give two
        // lines, A then C.
        listOf(attrInfo1, attrInfo2, attrInfo3).filter { it.isNotEmpty() }.forEach {
            TextReserveR1B12Regular(text = it, color = Color.LightGray)
        }
    }
}
