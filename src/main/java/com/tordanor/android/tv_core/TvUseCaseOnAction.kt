/*
 * Routes each action sent to the TV use case to its handler. Handlers read and change the shared
 * model, call the TV repository, and report back through refreshEvent, refreshServiceEvent or
 * masterBrain navigation. Payment checks reload a bundle or channel and copy any fresh purchase
 * info into cached paging data and the selected bundle. When no purchase info comes back, they
 * wait on a server-sent event instead. Player actions switch between live rewind, smart catch-up
 * and live mode by replacing model.globalTvState and posting media events. Category selection
 * first emits the category with its paging key, then loads its channels.
 */
package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.NotificationEngine
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.getBundleTvCategory
import com.tordanor.android.base_core.domain.TV_GROUP
import com.tordanor.android.base_core.domain.getFeatureGlobalItem
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.analytics.AnalyticsContentType
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.formAddRemoveFavoriteEvent
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.media_info.MediaInfoEvent
import com.tordanor.android.base_core.domain.request_model.BaseSortByValues
import com.tordanor.android.base_core.domain.request_model.BaseSortOrderValues
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.domain.tv_core.TvPlayerAction
import com.tordanor.android.base_core.domain.tv_core.live.TvEvent
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.default_environment.formDefaultPagingKey
import com.tordanor.android.base_core.sse.SseAwaitItemData
import com.tordanor.android.base_core.sse.SseContentType
import com.tordanor.android.base_core.sse.SseEngineProvider

import kotlinx.coroutines.delay

/**
 * Handlers run one after another on the caller's coroutine, and an action type not listed in this
 * when has no effect.
 */
internal suspend fun TvUseCase.runOnAction(action: Action) {
    when (action) {
        is TvAction.InitialAction -> {
            formStartEvent()
        }
        is TvAction.InitialPipAction -> {
            val tvCategory = model.selectedCategory
            // Loads the selected category with no search string and the default source type. The
            // list is null if the repository returns null or no data, and StartPipEvent then
            // carries null channels.
            val channelList: List<ChannelItem>? = tVRepository.getTvChannels(tvCategory, null, SourceDataType.DefaultType)?.data

            refreshEvent(
                TvEvent.StartPipEvent(
                    channels = channelList
                )
            )
        }
        is CommonAction.CheckPaymentStateAction -> {
            val checkBundle: BundleItem? = action.bundleItem
            val checkChannel: ChannelItem? = action.channelItem

            // Marks the start of a user interaction around the repository calls below; the
            // matching false is sent once the reload branch finishes.
            masterBrain.onAction(BrainAction.UpdateUserInteractionAction(true))
            var updatedDataResult: DataResult<*>? = null
            // A channel takes precedence: the bundle path runs only when no channel is given, and
            // with neither item the result is null.
            val retrivedModelItem: BaseNameEntity? = if (checkChannel == null) {
                checkBundle?.let { bundle ->
                    val bundleResult = tVRepository.updateSingleBundle(bundle, model.globalTvState.type)
                    updatedDataResult = bundleResult
                    bundleResult.data?.let { bundleFromServer ->
                        bundleFromServer.purchaseInfo?.let { purchaseInfo ->
                            val channelSetPaging = pagingEngine.pagingObjectsStorage.values.firstOrNull { value ->
                                return@firstOrNull value.retrieveClass() == BundleItem::class.java
                            }
                            channelSetPaging?.run {
                                val updatedBundle = getDataList().firstOrNull { bundleFromServer.id == (it as? BaseNameEntity)?.id }
                                (updatedBundle as? BundleItem)?.purchaseInfo = purchaseInfo
                            }

                            // A bundle currently shown through ChannelsBundleType is a separate
                            // object, so it gets the same purchase info when its id matches.
                            val selectedBundleType = (model.globalTvState.type as? SourceDataType.ChannelsBundleType)
                            selectedBundleType?.bundleItem?.let {
                                if (it.id == bundleFromServer.id) {
                                    it.purchaseInfo = purchaseInfo
                                }
                            }
                            checkBundle.purchaseInfo = bundleFromServer.purchaseInfo
                        }
                    }
                    // When the server returns no purchase info, a CHANNEL_SET_PURCHASE_EVENT wait
                    // starts for this bundle id with the default lifetime. Nothing starts if
                    // sseEngine is null.
                    if (bundleResult.data?.purchaseInfo == null) {
                        SseEngineProvider.sseEngine?.runSseProcessWithDefaultLifecycleTimeForItem(SseAwaitItemData(bundle.id, SseContentType.CHANNEL_SET_PURCHASE_EVENT, null))
                    }
                    bundle
                }
            } else {
                val channelResult = tVRepository.updateChannelItem(checkChannel)
                updatedDataResult = channelResult
                // The channel path checks channel.purchaseInfo and waits on CHANNEL_PURCHASE_EVENT
                // for the channel id.
                if (channelResult.data?.channel?.purchaseInfo == null) {
                    SseEngineProvider.sseEngine?.runSseProcessWithDefaultLifecycleTimeForItem(SseAwaitItemData(checkChannel.id, SseContentType.CHANNEL_PURCHASE_EVENT, null))
                }

                checkChannel
            }
            masterBrain.onAction(BrainAction.UpdateUserInteractionAction(false))

            // If the reload gave no BaseNameEntity, the event carries the item from the action.
            // For example, a bundle update whose data is null reports checkBundle; otherwise the
            // server's fresh object is sent.
            if ((updatedDataResult?.data as? BaseNameEntity) == null) {
                refreshEvent(CommonEvent.RefreshPaymentStateEvent(retrivedModelItem, successAction = action.successAction))
            } else {
                refreshEvent(CommonEvent.RefreshPaymentStateEvent(updatedDataResult?.data as BaseNameEntity, successAction = action.successAction))
            }
        }
        is TvAction.UpdateModelAction -> {
            // globalTvState is read before doUpdateModel, so the navigation below uses the old
            // screen as currentScreen.
            val globalTvState = model.globalTvState
            // Position is restored later for every state except SEARCH.
            val isShouldSaveState = (globalTvState is TvModel.GlobalTvModelState.SEARCH) == false
            model.setIsNeedRestorePosition(isShouldSaveState)

            doUpdateModel(action.state, action.category, action.channelItem, action.backStateForStack)
            if (action.isNeedNavigate) {
                masterBrain.onAction(
                    BrainAction.NavigateAction(
                        currentScreen = globalTvState.navValue,
                        nextScreen = action.state.navValue,
                        drawerItem = if (action.state.type == SourceDataType.TvRentedType || action.state.type == SourceDataType.TvPurchasedType) NavigationItems.MY_LIST_MAIN else action.state.navValue,
                        null,
                        false
                    )
                )
            } else {
                // Without navigation, the start event is re-emitted for the updated model on the
                // current screen.
                formStartEvent()
            }
        }
        is TvAction.RequestChannelByNumber -> getChannelByNumberFromStorage(action.number, action.isNeedDoOnlyInSelectedCategory)
        is CommonAction.UpdateFavoriteStateAction -> {
            // The repository is told first; the local flag and the listeners below follow with the
            // same value.
            tVRepository.updateChannelFavoritesState(action.item.id, action.newValue)
            // The channel changes in place, as a TV show does, so the next toggle asks for the opposite.
            (action.item as? ChannelItem)?.channel?.isFavorite = action.newValue

            AnalyticsEngineProvider.analyticsEngine?.apply {
                onEvent(
                    formAddRemoveFavoriteEvent(
                        isAdd = action.newValue,
                        item_id = action.item.id,
                        content_type = AnalyticsContentType.TV,
                        item_category = action.category?.name ?: "",
                        item_title = action.item.name ?: ""
                    )
                )
            }

            NotificationEngine.sendFavoritesNotification(action.newValue)
            // The service and the screen each get their own FavoriteChangedEvent with the same
            // value.
            refreshServiceEvent(CommonEvent.FavoriteChangedEvent(action.newValue))
            refreshEvent(CommonEvent.FavoriteChangedEvent(action.newValue))
        }
        is TvAction.OnBackAction -> onBack()
        is BrainAction.SignRegAction -> masterBrain.onAction(action)
        is TvAction.SelectCatchupProgramAction -> {
            val preSetupAction = action.preSetupAction

            val previousGlobalTvState = model.channelModel.previousGlobalTvState
            // If the previous state is already the catch-up player, the last stack entry is
            // removed instead of pushing TV_PLAYER again.
            if (previousGlobalTvState == NavigationItems.CATCH_UP_PLAYER) {
                model.channelModel.removeStateLastFromStack()
            } else {
                model.channelModel.addPreviousGlobalLiveState(NavigationItems.TV_PLAYER)
            }

            masterBrain.onAction(
                BrainAction.NavigateAction(
                    currentScreen = model.globalTvState.navValue,
                    nextScreen = NavigationItems.CATCH_UP_PLAYER,
                    drawerItem = NavigationItems.CATCH_UP_PLAYER.getFeatureGlobalItem(),
                    data = preSetupAction,
                    false
                )
            )
        }
        is TvAction.SelectChannelAction -> selectChannel(action.channelItem)
        is TvAction.SelectSpecialChannel -> selectSpecialChannelAction(model.globalTvState.navValue)
        is TvAction.SelectRecently -> selectRecentlyChannelAction(model.globalTvState.navValue)
        is TvPlayerAction -> {
            // Local copies are used throughout the nested when below.
            val mediaInfoEngine = mediaInfoEngine
            val model = model
            when (action) {
                is TvPlayerAction.SelectRewindModeAction -> {
                    if (action.isNeedActivateMode) {
                        // A given initial time is posted as a Rewind before any state change.
                        action.initialRewindTime?.let { initialTime ->
                            mediaInfoEngine.postMediaEvent(MediaInfoEvent.Rewind(initialTime, true))
                        }

                        val globalState = model.globalTvState

                        // Switches to LiveRewind only from the PLAYER state, when not already
                        // rewinding and when the selected channel allows live rewind. If
                        // playerModeState is then null, the whole call returns without an event.
                        if (globalState is TvModel.GlobalTvModelState.PLAYER && globalState.playerModState !is TvModel.PlayerModState.LiveRewind && model.channelModel.selectedChannelItem?.channel?.liveRewind == true) {
                            val newState = TvModel.GlobalTvModelState.PLAYER(TvModel.PlayerModState.LiveRewind, SourceDataType.DefaultType)
                            model.globalTvState = newState
                            refreshEvent(TvEvent.RefreshPlayerModEvent(model.playerModeState ?: return))
                        }
                    } else {
                        // Turning rewind off posts Reset(true) and leaves globalTvState unchanged.
                        mediaInfoEngine.postMediaEvent(MediaInfoEvent.Reset(true))
                    }
                }
                is TvPlayerAction.SelectSmartCatchupModeAction -> {
                    val globalState = model.globalTvState

                    if (globalState is TvModel.GlobalTvModelState.PLAYER && globalState.playerModState !is TvModel.PlayerModState.SmartCatchupList) {
                        val current = System.currentTimeMillis()
                        val selectedProgramme =
                            model.selectedChannelItem?.programmeList?.firstOrNull { programme -> programme.startMillis <= current && programme.stopMillis >= current }
                        if (selectedProgramme != null) {
                            // Leaving live rewind posts Reset(false) before entering the catch-up
                            // list.
                            if (globalState.playerModState is TvModel.PlayerModState.LiveRewind) {
                                mediaInfoEngine.postMediaEvent(MediaInfoEvent.Reset(false))
                            }

                            val playerState =
                                TvModel.GlobalTvModelState.PLAYER(
                                    TvModel.PlayerModState.SmartCatchupList(model.selectedChannelItem ?: return),
                                    SourceDataType.DefaultType
                                )
                            model.globalTvState = playerState
                            refreshEvent(TvEvent.RefreshPlayerModEvent(playerState.playerModState))
                        }
                    }
                }
                is TvPlayerAction.SelectLiveModeAction -> mediaInfoEngine.postMediaEvent(MediaInfoEvent.Reset(true))
                is TvPlayerAction.UpdateWatchedDataAction -> {
                    // Guest mode records nothing and leaves the timestamps untouched.
                    if (AppConfigProvider.config.isGuestMode().not()) {
                        model.selectedChannelItem?.let { channelItem ->
                            tVRepository.setWatchedChannelInDb(model.startPlayingTime!!, System.currentTimeMillis(), channelItem.id)
                        }
                        // startPlaying is cleared on every update and stamped again only when
                        // playback starts, together with the PiP rewind time.
                        model.startPlaying = 0
                        if (action.isStartPlaying) {
                            model.startPlaying = System.currentTimeMillis()
                            tVRepository.saveTvRewindTimeForPip(System.currentTimeMillis())
                        }
                    }
                }
                is TvPlayerAction.RequestUrlAction -> {
                    val channelItem = model.channelModel.selectedChannelItem
                    // Requests the live URL at position 0 for the selected channel. Locked and ACL
                    // flags default to false when there is no channel.
                    loadTvUrl(
                        channelItem?.id,
                        0L,
                        false,
                        channelItem?.name ?: "",
                        channelItem?.channel?.locked ?: false,
                        channelItem?.channel?.isBlockedByAcl ?: false,
                        !(channelItem?.channel?.free ?: true).isContentAvailable(channelItem?.channel?.purchaseInfo)
                    )
                }
            }
        }
        is TvAction.SelectCategoryAction -> {
            // Selecting the category that is already selected is a no-op.
            if (model.channelModel.selectedCategory.id == action.tvCategory.id) {
                return
            }
            // Search and channel selection are cleared before the switch, so the key and loads
            // below use the cleared search string.
            model.clearSearchString()
            model.clearSelectedChannel()
            model.selectedCategory = action.tvCategory
            // Only the bundle category uses ChannelsBundleType(null); every other category uses
            // the default type.
            val sourceDataType = if (action.tvCategory.id == getBundleTvCategory().id) SourceDataType.ChannelsBundleType(null) else SourceDataType.DefaultType
            val pagingKey: String = if (action.tvCategory.id == getBundleTvCategory().id) {
                "null${PagingRequestType.BundleItem}${BaseSortByValues.UPDATEDTIME.value}${BaseSortOrderValues.DESC.value}${sourceDataType.typeId}"
            } else {
                formDefaultPagingKey(model.channelModel.selectedCategory.id.toString(), PagingRequestType.Default.toString(), model.searchString ?: "", sourceDataType)
            }
            refreshEvent(TvEvent.RefreshSelectCategory(action.tvCategory, pagingKey))
            delay(50)
            // On the new TV main screen, the bundle category loads bundles and returns early
            // without fetching channels. The second argument is true when the previous state is
            // outside TV_GROUP.
            if (AppConfigProvider.config.isEnableNewTvMain() == true && model.globalTvState.navValue == NavigationItems.TV_MAIN_SCREEN) {
                if (model.channelModel.selectedCategory.id == getBundleTvCategory().id) {
                    requestData(
                        SourceDataType.ChannelsBundleType(),
                        !TV_GROUP.contains(model.channelModel.previousGlobalTvState),
                        listOf(),
                        true,
                        getBundleTvCategory()
                    )
                    return
                }
            }
            // Otherwise this fetches the category's channels with the current search string, and a
            // null result becomes an empty list.
            val channelsInCategory: List<ChannelItem>? = tVRepository.getTvChannels(action.tvCategory, model.searchString, sourceDataType)?.data
            requestData(sourceDataType, false, channelsInCategory ?: listOf(), false, action.tvCategory)
        }
        is TvAction.RequestSmartCatchup -> getSmartCatchUpProgrammesList()
        is CommonAction.SearchAction -> {
            action.searchString?.let { entry ->
                if (entry.isEmpty() == false) {
                    AnalyticsEngineProvider.analyticsEngine?.also {
                        it.onEvent(
                            AnalyticsEvent.Search(
                                contentType = AnalyticsContentType.TV,
                                q = entry
                            )
                        )
                    }
                }
            }
            setupSearchState(action.searchString, action.isNeedNavigate)
        }
        is CommonAction.RequestUrlAction -> {
            val channelItem = action.item as? ChannelItem
            // Unlike the player branch, the id and name come from the action's item even when it
            // is not a ChannelItem. Locked and ACL are then false.
            loadTvUrl(
                action.item.id,
                0L,
                false,
                action.item.name ?: "",
                channelItem?.channel?.locked == true,
                channelItem?.channel?.isBlockedByAcl == true,
                !(channelItem?.channel?.free ?: true).isContentAvailable(channelItem?.channel?.purchaseInfo)
            )
        }

        is TvAction.RequestChannelUrlForPip -> {
            // Media info is set up again only when the PiP channel differs from the active item. A
            // null channel matches a null active id and skips setup.
            if (mediaInfoEngine.getActiveItemId() != action.channelItem?.id) {
                setupMediaInfo(action.channelItem)
            }
            // A nonzero rewind time resumes playback at that point and loads no URL; zero loads
            // the live URL at position 0.
            if (action.rewindTime != 0L) {
                mediaInfoEngine.postMediaEvent(MediaInfoEvent.Rewind(action.rewindTime, true))
            } else {
                loadTvUrl(
                    action.channelItem?.id,
                    0L,
                    false,
                    action.channelItem?.name ?: "",
                    action.channelItem?.channel?.locked == true,
                    action.channelItem?.channel?.isBlockedByAcl == true,
                    !(action.channelItem?.channel?.free ?: true).isContentAvailable(action.channelItem?.channel?.purchaseInfo)
                )
            }
        }
    }
}
