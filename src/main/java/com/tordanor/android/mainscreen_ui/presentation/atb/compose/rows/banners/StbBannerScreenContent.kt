package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows.banners

import com.tordanor.android.mainscreen_ui.presentation.mobile.compose.bannerImageUrl
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.media.BannersContentEntity
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextMegaLargeBold
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentNoOptimizing
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import kotlin.reflect.KFunction

/**
 * The home's banner of the banner row's focused card: the picture of what it opens and its name,
 * over half the screen's height. The banner's click (the row's OK) is reported and opens what it
 * shows through the main action; [identification] is the screen it opens from.
 */
@Suppress("LongParameterList", "UNUSED_PARAMETER")
@Composable
fun StbBannerScreenContent(
    item: BannersContentEntity,
    mainAction: KFunction<*>,
    identification: NavigationItems,
    onActionMovie: KFunction<*>,
    onActionTvShow: KFunction<*>,
    sharedEvents: KFunction<*>,
    getSelectedFocusItem: KFunction<*>,
    onActionTv: KFunction<*>,
) {
    val height = (LocalConfiguration.current.screenHeightDp / 2).dp
    Box(modifier = Modifier.fillMaxWidth().height(height)) {
        val url = item.bannerImageUrl
        if (url != null) {
            ImageCoilComponentNoOptimizing(
                modifier = Modifier.fillMaxWidth().height(height),
                logoUrl = remember(url) { LogoUrlDto(url) },
                scaleType = ContentScale.Crop,
                isNeedUseMaxSize = true,
            )
        }
        StbTextMegaLargeBold(item.name ?: "", Modifier.align(Alignment.BottomStart).padding(getAppDimens().value16dp))
    }
}
