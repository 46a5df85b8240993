package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import kotlinx.coroutines.CoroutineScope

/** What every feature's use case may report to its screens, besides its own events. */
sealed class CommonEvent : BaseEvent() {
    /**
     * The payment state of item changed (a purchase check ended, or the server's event stream told of
     * a purchase when isSseEvent); successAction is what the purchase was started for.
     */
    data class RefreshPaymentStateEvent(
        val item: BaseNameEntity?,
        val successAction: (() -> Unit)? = null,
        val isSseEvent: Boolean = false,
    ) : CommonEvent()

    /** The player gets a new item; live events hand theirs over with isPipMode false. */
    data class VideoEvent(val playerItem: PlayerItem, val isPipMode: Boolean = false) : CommonEvent()

    /** As VideoEvent, for the picture-in-picture player; startPosition is a trailer's position. */
    data class PipVideoEvent(val playerItem: PlayerItem, val startPosition: Long? = null) : CommonEvent()

    /** The selected item's favourite mark changed to isFavorite. */
    data class FavoriteChangedEvent(val isFavorite: Boolean) : CommonEvent()

    /**
     * No stream URL could be had for selectedItem (error is the request's, when it failed), with
     * the brain, scope and strategy of the use case that asked for it.
     */
    data class UrlErrorLicenseEvent(
        val error: RequestStatus.ERROR?,
        val selectedItem: BaseNameEntity?,
        val masterBrain: MasterBrain,
        val coroutineSupervisor: CoroutineScope,
        val strategy: Any,
        val isFeatureAvailable: Boolean,
    ) : CommonEvent()
}
