/*
 * Exposes the app dimensions from LocalAppDimens under a mobile name; it holds no values itself.
 */
package com.tordanor.android.base_ui.compose.mobile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import com.tordanor.android.base_ui.compose.common.AppDimens
import com.tordanor.android.base_ui.compose.common.LocalAppDimens

/** The mobile screens' dimensions. */
object MobileAppDimens {
    val dimens: AppDimens
        @Composable @ReadOnlyComposable get() = LocalAppDimens.current
}
