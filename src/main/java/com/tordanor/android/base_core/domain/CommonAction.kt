/*
 * Declares a closed set of action messages, each a subclass of BaseAction, carrying navigation,
 * search, playback, favorite, payment and error data as plain values. Because the base is sealed,
 * a when over CommonAction can cover every subtype without an else branch. Data classes give value
 * equality and copy, but where a field holds a lambda, equality also depends on that lambda's
 * identity.
 */
package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_core.domain.push.PushDirection
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.base_core.domain.tv_show.TvShow
import com.tordanor.android.base_core.domain.tv_show.TvShowEpisode
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason
import com.tordanor.android.base_core.domain.udp.UdpDirection

sealed class CommonAction : BaseAction() {
    data class DirectNavigateAction(val navigateItems: NavigationItems) : CommonAction()
    data class UpdateScreenState(val value: NavigationItems) : CommonAction()

    /**
     * item is nullable, so a selection can be sent for a SourceDataType with no entity chosen.
     */
    data class SelectAction(val type: SourceDataType, val item: BaseNameEntity?) : CommonAction()
    /**
     * Only searchString and isNeedNavigate must be given; SearchAction("news", true) leaves
     * isGlobalSearch false and both from and to null.
     */
    data class SearchAction(val searchString: String?, val isNeedNavigate: Boolean, val isGlobalSearch: Boolean = false, val from: NavigationItems? = null, val to: NavigationItems? = null) : CommonAction()

    /**
     * isTrailer defaults to false, so a plain RequestUrlAction(item) asks for the main content,
     * not the trailer.
     */
    data class RequestUrlAction(val item: BaseNameEntity, val isTrailer: Boolean = false) : CommonAction()

    /**
     * Position and duration are nullable Longs, so either may be sent as unknown.
     */
    data class UpdatePlayingPositionAction(val currentPosition: Long?, val duration: Long?, val isVideoFinished: Boolean, val item: BaseIdEntity? = null) : CommonAction()
    /**
     * category is nullable but has no default, so every caller must pass it, even as null.
     */
    data class UpdateFavoriteStateAction(val item: BaseNameEntity, val newValue: Boolean, val isNeedRefresh: Boolean = false, val position: Int? = null, val category: BaseCategory?) : CommonAction()
    /**
     * Every field defaults to null, so CheckPaymentStateAction() is valid and callers set only the
     * content they hold.
     */
    data class CheckPaymentStateAction(
        val movie: Movie? = null,
        val channelItem: ChannelItem? = null,
        val liveEvent: LiveEvent? = null,
        val tvShow: TvShow? = null,
        val episode: TvShowEpisode? = null,
        val season: TvShowSeason? = null,
        val bundleItem: BundleItem? = null,
        val programme: CatchupProgramme? = null,
        val successAction: (() -> Unit)? = null,
        val catchup: Catchup? = null,
        val partnerProductItem: PartnerProductItem? = null
    ) : CommonAction()

    data class ProvideErrorData(val requestData: DataResult<Any>) : CommonAction()

    data class ExternalAction(val udpDirection: UdpDirection?, val pushDirection: PushDirection?) : CommonAction()

    /**
     * The suspend lambda can only be invoked from a coroutine.
     */
    data class SelectPlayerByIdAction(val id: Int, val doItAfterActionFinished: suspend () -> Unit) : CommonAction()
    data class SaveTrailerPosition(val position: Long) : CommonAction()

    /** Sets the TV model's state, category and channel without navigating; a null back state pops the stack. */
    data class SetupModelAction(val state: TvModel.GlobalTvModelState, val categoryTV: TvCategory?, val channelItem: ChannelItem?, val backStateForStack: NavigationItems?) : CommonAction()

    /** Back from a feature's screen, without player progress. */
    data object BackAction : CommonAction()

    /** The screen comes back to the foreground: its list is loaded again. */
    data object OnResumeAction : CommonAction()
}
