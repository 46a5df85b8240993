package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentNoOptimizing
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

/** The operator's logo that the top bar shows, drawn over the home's banners in the space [modifier] gives. */
@Composable
fun CustomTopBarComponentLogo(modifier: Modifier, logo: LogoUrlDto) {
    Box(modifier = modifier) {
        ImageCoilComponentNoOptimizing(logoUrl = logo, isNeedUseMaxSize = true)
    }
}
