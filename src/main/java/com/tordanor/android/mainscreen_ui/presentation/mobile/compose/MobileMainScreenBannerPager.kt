/*
 * Draws the home's banner row on the phone as a horizontal pager of banners, each banner a
 * full-size picture with its name over it, with a row of page dots on top. MobileMainScreenBanners
 * sizes the box, clamps the start page and overlays the dots, which follow the pager state's
 * current page. MobileBannerPager adds optional timed turning and draws each page's banner.
 * MobileMainScreenBannerItem turns a click into an action for the main view model unless the
 * banner filter handles it first. bannerImageUrl picks the picture by the kind of content the
 * banner wraps.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.media.BannersContentEntity
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.TextTitle1B18Bold
import com.tordanor.android.base_ui.compose.stb.coil.ImageCoilComponentNoOptimizing
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.formBannerAction
import kotlin.reflect.KFunction

/**
 * The home's banner row on the phone: a pager of the row's banners ([data]), [width] x [height],
 * starting at [initialInsideRowPositionBanner], turning by itself every [autoScrollInterval] ms when
 * [isAutoScrollEnable], with a dot per banner under it.
 */
@Suppress("LongParameterList")
@Composable
fun MobileMainScreenBanners(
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
    // With no banners nothing is drawn. This also keeps coerceIn below from getting a range of 0
    // to -1, which it rejects.
    if (data.data.isEmpty()) return
    // The start page is clamped into the list; for example, with 5 banners a start of 7 becomes 4
    // and -1 becomes 0. The page count is the number of banners.
    val state = rememberPagerState(initialInsideRowPositionBanner.coerceIn(0, data.data.lastIndex)) { data.data.size }
    // The pager and the dots share one fixed-size box, so the dots sit over the pictures.
    Box(modifier = Modifier.size(width, height)) {
        MobileBannerPagerContent(
            state,
            data,
            isAutoScrollEnable,
            autoScrollInterval,
            onMainActionFunc,
            identification,
            movieOnAction,
            tvShowOnAction,
            tvOnAction,
        )
        // The dots are centred along the bottom with 8 dp between them and 8 dp of padding below.
        Row(
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = getAppDimens().value8dp),
            horizontalArrangement = Arrangement.spacedBy(getAppDimens().value8dp),
        ) {
            // One dot per banner; the one for the current page is solid white and the rest are
            // white at 40% alpha. Reading currentPage here redraws the dots as pages turn.
            repeat(data.data.size) { index ->
                Box(
                    Modifier
                        .size(getAppDimens().value8dp)
                        .background(if (index == state.currentPage) Color.White else Color.White.copy(alpha = 0.4f), CircleShape),
                )
            }
        }
    }
}

/** The banners' pager: each page one banner; with [isAutoScrollEnable] it turns every [autoScrollInterval] ms. */
@Suppress("LongParameterList")
@Composable
fun MobileBannerPager(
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
    // Auto-scroll needs both the flag and an interval above 0, so an interval of 0 or less turns
    // it off.
    if (isAutoScrollEnable && autoScrollInterval > 0) {
        // Keyed on the current page: each page change, whether swiped or automatic, cancels the
        // running effect and starts a new one, so the wait restarts from the page now shown.
        LaunchedEffect(state.currentPage) { autoScrollBanners(autoScrollInterval, state) }
    }
    HorizontalPager(state = state, modifier = Modifier.fillMaxSize()) { page ->
        val bannerEntity = data.data[page % data.data.size] as? BannersContentEntity
        // Keyed on the banner's id, so the state remembered inside the item stays with its banner
        // rather than with the page slot.
        key(bannerEntity?.id) {
            if (bannerEntity != null) {
                MobileMainScreenBannerItem(
                    bannerEntity,
                    page,
                    onMainActionFunc,
                    identification,
                    movieOnAction,
                    tvShowOnAction,
                    tvOnAction,
                    data,
                )
            }
        }
    }
}

/**
 * One banner: the picture of what it opens and its name. A click is reported and, for an external
 * banner, opens its link; a banner of a movie, TV show or channel opens it through [mainAction].
 */
@Suppress("LongParameterList", "UNUSED_PARAMETER")
@Composable
fun MobileMainScreenBannerItem(
    entity: BannersContentEntity,
    page: Int,
    mainAction: KFunction<*>,
    identification: NavigationItems,
    onActionMovie: KFunction<*>,
    onActionTvShow: KFunction<*>,
    onActionTv: KFunction<*>,
    data: ListDto<*> = ListDto(emptyList<BaseNameEntity>()),
) {
    // The context is read once here and captured by the remembered click.
    val context = LocalContext.current
    // The click is rebuilt only when the banner or the data changes; identification and mainAction
    // are not keys.
    val onClick = remember(entity, data) {
        // The filter is built from the banners in data that are BaseNameEntity.
        val filter = MobileMainScreenVerticalRowsBannerFilter(data.data.filterIsInstance<BaseNameEntity>(), context)
        val click: () -> Unit = {
            if (!filter(entity)) {
                val action = formBannerAction(entity, context, identification)
                // The cast is unchecked, so mainAction must accept a single Action argument.
                @Suppress("UNCHECKED_CAST")
                if (action != null) (mainAction as (Action) -> Unit).invoke(action)
            }
        }
        click
    }
    Box(modifier = Modifier.fillMaxSize().clickable(onClick = onClick)) {
        // A banner whose content has no picture shows only its name.
        val url = entity.bannerImageUrl
        if (url != null) {
            ImageCoilComponentNoOptimizing(
                modifier = Modifier.fillMaxSize(),
                logoUrl = remember(url) { LogoUrlDto(url) },
                scaleType = ContentScale.Crop,
                isNeedUseMaxSize = true,
            )
        }
        // A null name is drawn as empty text at the bottom start, over the picture.
        TextTitle1B18Bold(
            entity.name ?: "",
            Modifier.align(Alignment.BottomStart).padding(getAppDimens().value16dp),
        )
    }
}

/** A banner's picture: its content's landscape image (a channel's logo). */
internal val BannersContentEntity.bannerImageUrl: String?
    get() = when (val content = content) {
        is Movie -> content.img
        is TvShow -> content.landscapeImageUrl ?: content.imgUrl
        is ChannelItem -> content.channel.logoUrl
        is LiveEvent -> content.videoPosterUrl ?: content.logoUrl
        else -> null
    }
