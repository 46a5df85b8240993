/*
 * Builds the item handler for a banner row. Each click on a BannersContentEntity first sends a
 * banner-click analytics event. It then either opens the banner link or decides by banner type
 * what to return. Entities that are not banners skip all of this and return true.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import android.content.Context
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.media.BannersContentEntity
import com.tordanor.android.base_core.domain.media.BannersType
import com.tordanor.android.base_core.domain.media.getBannerTypeByName
import com.tordanor.android.base_ui.BrowserActivity

// Reports the banner click and opens external links; returns false for banners that lead to in-app content.
internal fun MobileMainScreenVerticalRowsBannerFilter(
    resultList: List<BaseNameEntity>?,
    context: Context,
): (BaseNameEntity) -> Boolean = {
    var result = true
    if (it is BannersContentEntity) {
        // This is null when the content type matches no BannersType. The event then carries a null
        // banner name, and the when below falls to true.
        val banner = getBannerTypeByName(it.contentType)
        // The position is the banner's index in resultList as text. It is "-1" when the banner is
        // absent and "null" when resultList itself is null.
        AnalyticsEngineProvider.analyticsEngine?.onEvent(
            AnalyticsEvent.MoenBannerClick(
                resultList?.indexOfFirst { r -> r.id == it.id }.toString(),
                it.resourceType,
                banner?.name,
                it.link,
            ),
        )

        // External banners always return true, whether or not they have a link.
        if (it.resourceType == "EXTERNAL") {
            if (it.link != null) {
                BrowserActivity.tryBrowser(context, it.link)
            }
        } else {
            result = when (banner) {
                BannersType.VOD_CATEGORY,
                BannersType.VOD_SUBCATEGORY,
                BannersType.VOD,
                BannersType.TV_CHANNEL,
                BannersType.TV_SHOW_CATEGORY,
                BannersType.TV_SHOW_SUBCATEGORY,
                BannersType.TV_SHOW,
                -> {
                    false
                }

                else -> true
            }
        }
    }
    result
}
