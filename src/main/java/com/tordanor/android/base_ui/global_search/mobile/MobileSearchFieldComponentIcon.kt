/*
 * Draws the trailing icon tinted with the theme's onSecondary color; a click runs iconClick with
 * no ripple.
 */
package com.tordanor.android.base_ui.global_search.mobile

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.TextFieldValue

import com.tordanor.android.base_ui.compose.common.appColors
import com.tordanor.android.base_ui.compose.common.noRippleClickable

/**
 * Trailing icon of the search field; invisible while hiding is requested and the text is empty.
 */
@Composable
fun MobileSearchFieldIcon(
    iconClick: () -> Unit,
    isNeedHideIcon: Boolean,
    textValue: TextFieldValue,
    icon: ImageVector
) {
    // Alpha 0 hides the icon but keeps its size and its click handler, so while hidden it can
    // still be tapped. Typing one character makes it fully opaque again.
    Icon(
        imageVector = icon,
        contentDescription = null,
        modifier = Modifier.noRippleClickable { iconClick.invoke() }
            .alpha(
                if (isNeedHideIcon && textValue.annotatedString.text.isEmpty()) 0f
                else 1f
            ),
        tint = appColors.material.onSecondary
    )
}
