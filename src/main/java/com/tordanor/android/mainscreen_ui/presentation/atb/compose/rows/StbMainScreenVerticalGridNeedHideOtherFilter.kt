/*
 * Decides whether a main-screen row passes, rejecting only rows typed as featured movies, featured
 * TV or featured TV shows.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose.rows

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_core.ChannelItem

internal object StbMainScreenVerticalGridNeedHideOtherFilter: Function1<@kotlin.ParameterName(name = "item") CommonRowsDataModel?, Boolean> {
    override fun invoke(item: CommonRowsDataModel?): Boolean {
                                item?.children?.firstOrNull()?.let { firstChild ->
                                    if (firstChild is ChannelItem && AppConfigProvider.config.isChannelPreviewEnable()) {
                                        true
                                    } else true
                                }
                                // With a null item, item?.type is null and differs from every
                                // featured type, so the result is true, and the checks use
                                // equality rather than subtype tests.
                                return item?.type != SourceDataType.FeaturedMoviesType &&
                                item?.type != SourceDataType.FeaturedTvType &&
                                item?.type != SourceDataType.FeaturedTvShowType
    }
}
