package com.tordanor.android.login_ui.presentation.mobile.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The screen's orientation as the configuration gives it: 1 portrait, 2 landscape. */
@Composable
fun dynamicOrientationValue(): Int = LocalConfiguration.current.orientation

/** The sign-in screens' top padding on tablets: 50dp in landscape, 280dp in portrait; 0 on phones. */
fun setupTabletPadding(
    isTablet: Boolean,
    default50dp: Dp,
    default280dp: Dp,
    paddingState: MutableState<Dp>,
    isPortrait: State<Boolean>,
) {
    paddingState.value = when {
        !isTablet -> 0.dp
        isPortrait.value -> default280dp
        else -> default50dp
    }
}
