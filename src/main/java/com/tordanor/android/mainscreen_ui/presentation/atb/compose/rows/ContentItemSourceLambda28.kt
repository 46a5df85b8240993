/*
 * Handles a click on a row entity and returns a Boolean to the caller. For a banner it first sends
 * a banner-click analytics event with the banner's position in the row, its resource type, its
 * banner type name and its link. An EXTERNAL banner then opens its link in a browser, and the VOD
 * and TV banner types return false. Every other case returns true, including any entity that is
 * not a banner.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import android.content.Context
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.BrowserActivity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.media.BannersContentEntity
import com.tordanor.android.base_core.domain.media.BannersType
import com.tordanor.android.base_core.domain.media.getBannerTypeByName
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class ContentItemSourceLambda28(
    val content: CommonRowsDataModel,
    val context: Context
) :
    Lambda<Boolean>(1),
    Function1<BaseNameEntity, Boolean> {

        override fun invoke(p1: BaseNameEntity): Boolean {
            return when (p1) {
                is BannersContentEntity -> {
                    // getBannerTypeByName may yield null, which is why the name is read with ?.
                    // below. A null type matches none of the listed types and falls through to
                    // true.
                    val drawable = getBannerTypeByName(p1.contentType)

                    // The position is the index of the first child with the same id. It is -1 if
                    // no child matches and the string null when children is null. The event is not
                    // sent if no analytics engine is set.
                    AnalyticsEngineProvider.analyticsEngine?.onEvent(
                        AnalyticsEvent.MoenBannerClick(
                            content.children?.indexOfFirst { it.id == p1.id }.toString(),
                            p1.resourceType,
                            drawable?.name,
                            p1.link
                        )
                    )

                    if (p1.resourceType == "EXTERNAL") {
                        // An EXTERNAL banner without a link opens nothing but still returns true.
                        if (p1.link != null) {
                            BrowserActivity.tryBrowser(context, p1.link)
                        }
                        true
                    } else {
                        // Exactly these seven types return false. For example, VOD gives false,
                        // while an unlisted type gives true.
                        if (drawable == BannersType.VOD_SUBCATEGORY ||
                            drawable == BannersType.VOD ||
                            drawable == BannersType.VOD_CATEGORY ||
                            drawable == BannersType.TV_CHANNEL ||
                            drawable == BannersType.TV_SHOW_CATEGORY ||
                            drawable == BannersType.TV_SHOW_SUBCATEGORY ||
                            drawable == BannersType.TV_SHOW
                        ) {
                            false
                        } else {
                            true
                        }
                    }

                }
                else -> true
            }
        }

}
