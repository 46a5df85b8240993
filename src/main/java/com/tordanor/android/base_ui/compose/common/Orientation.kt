package com.tordanor.android.base_ui.compose.common

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalConfiguration

/** Whether the screen is in portrait, as a state that follows rotation. */
@Composable
fun isPortrait(): State<Boolean> =
    rememberUpdatedState(LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT)
