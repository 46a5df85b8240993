package com.tordanor.android.base_ui.compose.mobile.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.tordanor.android.base_ui.compose.common.ProductSans
import com.tordanor.android.base_ui.compose.common.dpToSp
import com.tordanor.android.base_ui.compose.common.getAppDimens

/** Label styles by their design names: l1b16Bold is label 1, 16dp bold (as TextLabel1B16Bold draws it). */
class MobileAppLabels(val l1b16Bold: TextStyle)

/** The mobile text styles read by their design names. */
class MobileAppTypography(val labels: MobileAppLabels)

val mobileAppTypography: MobileAppTypography
    @Composable @ReadOnlyComposable get() {
        val density = LocalDensity.current
        val dimens = getAppDimens()
        return MobileAppTypography(
            MobileAppLabels(
                l1b16Bold = TextStyle(
                    fontFamily = ProductSans,
                    fontWeight = FontWeight.Bold,
                    fontSize = dpToSp(dimens.value16dp, density),
                    lineHeight = dpToSp(dimens.value24dp, density),
                ),
            ),
        )
    }
