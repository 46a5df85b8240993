/*
 * Shows a bold label with 24dp of top padding, in the theme's onSurfaceVariant color. A false
 * isGotoChannelSearch selects the go_to_channel text, and true selects no_channels_found.
 */
package com.tordanor.android.base_ui.compose.stb

import com.tordanor.android.base_ui.compose.common.getAppDimens
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.tvalb.android.R

@Composable
fun StbQCSComponentLabel(isGotoChannelSearch: Boolean) {
  StbTextBody1Bold(
    if (!isGotoChannelSearch) stringResource(id = R.string.go_to_channel) else stringResource(
      id = R.string.no_channels_found
    ),
    color = getStbAppColors().material.onSurfaceVariant,
    modifier = Modifier.padding(top = getAppDimens().value24dp)
  )
}
