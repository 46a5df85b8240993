/*
 * Forwards size, banner data, auto-scroll settings, the initial banner position and the action
 * references straight to MobileMainScreenBanners.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import kotlin.reflect.KFunction

@Suppress("LongParameterList")
@Composable
fun MobileMainScreenBannersContent(
    height: Dp,
    width: Dp,
    data: ListDto<*>,
    autoScrollInterval: Long,
    isAutoScrollEnable: Boolean,
    initialInsideRowPositionBanner: Int,
    onMainActionFunc: KFunction<*>,
    identification: NavigationItems,
    movieOnAction: KFunction<*>,
    tvShowOnAction: KFunction<*>,
    tvOnAction: KFunction<*>,
) {
    // Arguments are passed by position, so they must stay in the same order as the parameters
    // MobileMainScreenBanners declares.
    MobileMainScreenBanners(
        height,
        width,
        data,
        autoScrollInterval,
        isAutoScrollEnable,
        initialInsideRowPositionBanner,
        onMainActionFunc,
        identification,
        movieOnAction,
        tvShowOnAction,
        tvOnAction,
    )
}
