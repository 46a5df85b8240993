package com.tordanor.android.error_feature.presentation.mobile.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import com.tordanor.android.base_ui.compose.common.AppDimens
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.StaticColors
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.compose.stb.StbAppColors
import com.tordanor.android.base_ui.compose.stb.getStbAppColors

/** The theme values the tablet error screens read: the dimensions and the mobile static colours. */
object MobileTheme {
    val appDimens: AppDimens
        @Composable @ReadOnlyComposable get() = getAppDimens()
    val staticColors: StaticColors
        @Composable @ReadOnlyComposable get() = getMobileAppColors().staticColors
}

/** The STB palette, as the error screens read it. */
object StbTheme {
    val appColors: StbAppColors
        @Composable @ReadOnlyComposable get() = getStbAppColors()
}
