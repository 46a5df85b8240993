/*
 * Passes every argument unchanged to MobileBannerPager, giving callers one entry point to the
 * banner pager with its auto-scroll settings and action references.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import kotlin.reflect.KFunction

@Suppress("LongParameterList")
@Composable
fun MobileBannerPagerContent(
    state: PagerState,
    data: ListDto<*>,
    isAutoScrollEnable: Boolean,
    autoScrollInterval: Long,
    onMainActionFunc: KFunction<*>,
    identification: NavigationItems,
    movieOnAction: KFunction<*>,
    tvShowOnAction: KFunction<*>,
    tvOnAction: KFunction<*>,
) {
    // Arguments are forwarded by name, so the parameter order of MobileBannerPager does not matter
    // here, and the pager state stays owned by the caller.
    MobileBannerPager(
        state = state,
        data = data,
        isAutoScrollEnable = isAutoScrollEnable,
        autoScrollInterval = autoScrollInterval,
        onMainActionFunc = onMainActionFunc,
        identification = identification,
        movieOnAction = movieOnAction,
        tvShowOnAction = tvShowOnAction,
        tvOnAction = tvOnAction,
    )
}
