/*
 * Shows a title's long description in three layers: a scrolling text column, a full-screen variant
 * that puts a close button above it on the screen background, and a popup that hosts that variant.
 * The same onClick serves as the close button's action and as the popup's dismiss request, so both
 * ways of leaving end in one callback.
 */
package com.tordanor.android.base_ui.compose.mobile.components.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.TextBodyB1Size14
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B14Regular
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B22Bold
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors

/** A title's full description over the screen: name, labels, description and credits; [onClick] closes it. */
@Composable
fun MobileOnDemandFullDescription(
    modifier: Modifier,
    name: String,
    label1: String,
    script: String,
    starring: String,
    creators: String,
    onClick: () -> Unit,
) {
    Column(modifier = modifier.background(getMobileAppColors().dynamicColors.background)) {
        IconButton(onClick = onClick) {
            Icon(imageVector = Icons.Filled.Close, contentDescription = null,
                tint = getMobileAppColors().dynamicColors.onDynamicColors.color)
        }
        // Arguments go by position: script fills description, starring fills directors and
        // creators fills stars.
        MobileOnDemandFullDescriptionContent(Modifier, name, label1, script, starring, creators)
    }
}

/** The full description in a popup over the screen; dismissing it runs [onClick]. */
@Composable
fun MobileOnDemandFullDescriptionWithPopup(
    modifier: Modifier,
    name: String,
    label1: String,
    script: String,
    starring: String,
    creators: String,
    onClick: () -> Unit,
) {
    // focusable = true lets the popup take focus, so back presses and outside taps reach
    // onDismissRequest under the popup's default dismiss settings.
    Popup(onDismissRequest = onClick, properties = PopupProperties(focusable = true)) {
        // The same modifier passes through, so the caller decides the size and placement of the
        // popup's content.
        MobileOnDemandFullDescription(modifier, name, label1, script, starring, creators, onClick)
    }
}

/** The text of the full description: name, label row, description, directors and stars. */
@Composable
fun MobileOnDemandFullDescriptionContent(
    modifier: Modifier,
    name: String,
    labelRow: String,
    description: String,
    directors: String,
    stars: String,
) {
    val colors = getMobileAppColors().dynamicColors.onDynamicColors
    // Scroll comes before padding, so the side padding belongs to the scrolled content and long
    // text scrolls inside the column.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(horizontal = getAppDimens().value16dp),
    ) {
        TextTitle1B22Bold(text = name, color = colors.color)
        Spacer(modifier = Modifier.height(getAppDimens().value8dp))
        TextLabel1B14Regular(text = labelRow, color = colors.color2)
        Spacer(modifier = Modifier.height(getAppDimens().value16dp))
        // The description always shows, even when empty. The two credit lines below are skipped
        // together with their spacers when empty, so they leave no stray gap.
        TextBodyB1Size14(text = description, color = colors.color)
        if (directors.isNotEmpty()) {
            Spacer(modifier = Modifier.height(getAppDimens().value16dp))
            TextBodyB1Size14(text = directors, color = colors.color2)
        }
        if (stars.isNotEmpty()) {
            Spacer(modifier = Modifier.height(getAppDimens().value8dp))
            TextBodyB1Size14(text = stars, color = colors.color2)
        }
    }
}
