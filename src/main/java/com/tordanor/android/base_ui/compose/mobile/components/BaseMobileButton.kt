/*
 * Draws the mobile filled button as one Row whose modifier chain sets minimum height, rounded
 * shape, fill, dimming, click handling and inner padding in turn. The label is always a single
 * line in the palette's on-primary colour, whatever fill is used.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors

/**
 * The mobile UI's filled button: its text, an optional leading icon, the accent gradient unless
 * a brush (or else a colour) is given; a disabled button is dimmed and takes no clicks.
 */
@Composable
fun BaseMobileButton(
    modifier: Modifier = Modifier,
    text: String,
    brush: Brush? = null,
    isEnabled: Boolean = true,
    iconRes: Int? = null,
    color: Color? = null,
    onClick: () -> Unit,
) {
    val dimens = getAppDimens()
    val colors = getMobileAppColors()
    val gradient = colors.accentColors.buttonGradient
    // A brush wins over everything. Otherwise the fill is a two-stop horizontal gradient whose
    // stops are both color when one is given, so red gives a flat red, or else the palette's
    // buttonGradient start and end. Clip comes before background, so the fill stays inside the
    // corners. Clickable comes before padding, so the padded area also takes clicks.
    Row(
        modifier = modifier
            .defaultMinSize(minHeight = dimens.value48dp)
            .clip(RoundedCornerShape(dimens.value8dp))
            .background(brush ?: Brush.horizontalGradient(listOf(color ?: gradient.startColor, color ?: gradient.endColor)))
            .alpha(if (isEnabled) 1f else 0.4f)
            .clickable(enabled = isEnabled, role = Role.Button, onClick = onClick)
            .padding(horizontal = dimens.value16dp, vertical = dimens.value12dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon and its 8dp gap appear only when iconRes is set. The icon has a null
        // description, so only the text is announced.
        if (iconRes != null) {
            Image(painter = painterResource(iconRes), contentDescription = null, modifier = Modifier.size(dimens.value24dp))
            Spacer(Modifier.size(dimens.value8dp))
        }
        TextLabel1B16Bold(text = text, color = colors.accentColors.onPrimaryColors.default, maxLines = 1)
    }
}
