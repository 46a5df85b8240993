package com.tordanor.android.epg_ui.presentation.stb

import android.content.res.Resources
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Fifteen minutes in ms: how often the guide's current-time position is refreshed. */
const val MINUTE_15 = 15 * 60 * 1000L

/** A length in px as dp at the screen's density. */
val Float.dpValue: Dp get() = (this / (Resources.getSystem().displayMetrics.density.takeIf { it > 0f } ?: 1f)).dp
