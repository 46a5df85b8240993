/*
 * Draws one account detail as a full-width row, with its bold label at the start and its regular
 * value at the end, both vertically centered.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Regular
import com.tordanor.android.base_ui.compose.stb.getStbAppColors

/** An account detail's row (the restart class is R8's StbErrorDetailsItemLambda, variant 1): its label, its value at the end. */
@Composable
fun StbSettingsAccountDetailsItem(
    textResId: Int,
    detailValue: String,
    startPadding: Dp = 0.dp,
) {
    // The start padding comes before fillMaxWidth, so the row still spans the width it is given
    // while the label starts indented by startPadding.
    Row(
        modifier = Modifier.padding(start = startPadding).fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        StbTextBody1Bold(text = stringResource(id = textResId), color = getStbAppColors().material.onBackground)
        StbTextBody1Regular(text = detailValue, color = getStbAppColors().material.onSurfaceVariant)
    }
}
