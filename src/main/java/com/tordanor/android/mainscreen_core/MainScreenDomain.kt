package com.tordanor.android.mainscreen_core

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseAction
import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.BaseModel
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem

/** The home screen's selection: the row and the item last opened, and the focused row index. */
class MainScreenModel(
    var type: SourceDataType? = null,
    var data: BaseNameEntity? = null,
    var index: Int = 0,
) : BaseModel

sealed class MainScreenAction : BaseAction() {
    /** Loads the rows, in orderedRows' order of requests (the configured list when null). */
    data class InitialAction(val orderedRows: List<SourceDataType>? = null) : MainScreenAction()

    /** An item of a row was chosen: it is remembered and `action` is carried to the `to` screen. */
    data class SelectAction(
        val type: SourceDataType,
        val subSelected: BaseNameEntity?,
        val action: Action?,
        val to: NavigationItems,
    ) : MainScreenAction()

    /** A partner product was chosen: it is reloaded and shown with the other products. */
    data class InitPartnersProductAction(val type: SourceDataType, val subSelected: BaseNameEntity?) : MainScreenAction()
}

sealed class MainScreenEvent : BaseEvent() {
    /** The home rows, in display order, each non-empty. */
    data class StartEvent(val data: List<CommonRowsDataModel>) : MainScreenEvent()

    data class PartnerProductEvent(val item: PartnerProductItem, val list: List<PartnerProductItem>?) : MainScreenEvent()
}

/** Display order of the home rows on a phone; rows are matched to it by typeId. */
internal val rowTypes: List<SourceDataType> = listOf(
    SourceDataType.BannerType(null),
    SourceDataType.VodContinueWatchingType,
    SourceDataType.MoviesContinueWatchingType,
    SourceDataType.MovieRecommendedType,
    SourceDataType.TvChannelRecommendedType,
    SourceDataType.FeaturedMoviesType,
    SourceDataType.FeaturedTvShowType,
    SourceDataType.FeaturedTvType,
    SourceDataType.LiveEventsBaseType,
    SourceDataType.MovieBundleType(),
    SourceDataType.TvShowBundleType(),
    SourceDataType.ChannelsBundleType(),
    SourceDataType.TvChannelFavoriteType,
    SourceDataType.TvRecentlyWatchedType,
    SourceDataType.TvMostWatchedType,
    SourceDataType.TvBaseCategoryType,
    SourceDataType.TvShowFavoriteType,
    SourceDataType.TvShowLastAddedType,
    SourceDataType.TvShowRecentlyUpdatedType,
    SourceDataType.MoviesFavoriteType,
    SourceDataType.MoviesLastAddedType,
    SourceDataType.MoviesWatchedType,
    SourceDataType.CatchupRecentlyWatchedType,
    SourceDataType.PartnersProductType,
)

/** Display order of the home rows on a TV box: the same rows. */
internal val rowTypesAtb: List<SourceDataType> = rowTypes
