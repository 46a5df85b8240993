/*
 * Declares the sealed root shared by the main, list and player screen states. It also builds the
 * localized header text for a category according to the data source type.
 */
package com.tordanor.android.tv_ui.presentation

import android.content.Context
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.showedName
import com.tvalb.android.R

/** A TV screen state: the main screen, the channel list or the player. */
sealed class TvUiState

/**
 * For DefaultType the header is the category's showedName, built with four localized captions. For
 * a channels bundle it is the bundle item's name, falling back to the type's own string when the
 * item or its name is null. Any other type uses its own string.
 */
fun getHeaderString(category: TvCategory, type: SourceDataType, context: Context): String {
    var headerString: String? = null
    if (SourceDataType.DefaultType == type) {
        category.run {
            headerString = showedName(
                allCategoryCaption = context.getString(R.string.all_category_caption),
                othersCategoryCaption = context.getString(R.string.others_category_caption),
                featuredCarouselTvChannelsCaption = context.getString(R.string.featured_carousel_tv_channels_caption),
                mainScreenRecommendedTvChannelHeader = context.getString(R.string.mainscreen_recommended_tv_channel_header)
            )
        }
    } else if (type is SourceDataType.ChannelsBundleType) {
        val item: BundleItem? = type.bundleItem
        item?.let {
            headerString = item.name ?: type.toTypeString(context.resources)
        } ?: run {
            headerString = type.toTypeString(context.resources)
        }
    } else {
        headerString = type.toTypeString(context.resources)
    }
    // Returns an empty string rather than null when no branch produced any text.
    return headerString ?: ""
}
