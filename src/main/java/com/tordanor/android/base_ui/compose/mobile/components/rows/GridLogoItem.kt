/*
 * Puts the top bar's logo at the head of a row grid, in a centred 40dp slot below a 16dp gap.
 */
package com.tordanor.android.base_ui.compose.mobile.components.rows

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.LocalTopBarController

/**
 * The operator's logo heading a grid of rows, shown when isNeedShowLogo and no banner takes its
 * place; the logo is the top bar's.
 */
@Composable
fun GridLogoItem(isBannerEnabled: Boolean, isNeedShowLogo: Boolean) {
    // Either flag hides the logo: isNeedShowLogo true with a banner enabled draws nothing and
    // takes no space.
    if (!isNeedShowLogo || isBannerEnabled) return
    val dimens = getAppDimens()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = dimens.value16dp)
            .height(dimens.value40dp),
        contentAlignment = Alignment.Center,
    ) {
        // logoUrl is Compose state on the controller, so a logo that arrives later recomposes this
        // image; while it is null, the 40dp slot stays empty.
        AsyncImage(
            model = LocalTopBarController.current.logoUrl,
            contentDescription = null,
            contentScale = ContentScale.Fit,
        )
    }
}
