/*
 * Runs the catch-up feature's domain logic over a CatchupModel that holds the chosen state,
 * archive, programme, day and previous navigation item. Actions come in through onAction, which
 * launches them on the default domain scope, or through the main frame's pre-navigation event.
 * They update the model and load data from the TV repository. Results go out through refreshEvent
 * as a CatchupModelValue that pairs the model with the event, emitted on the main dispatcher. A
 * programme's stream answer goes to the replaceable strategy, whose default reports connection and
 * session errors and sends the player item.
 */
package com.tordanor.android.catchup_core

import com.tordanor.android.base_core.PinCodeLockedUtils
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.PlayerItem
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.StreamType
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.getFeatureGlobalItem
import com.tordanor.android.base_core.domain.isConnectionError
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.isNoSessionError
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.media.MediaStatisticsType
import com.tordanor.android.base_core.domain.media.SimpleMediaData
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.base_core.domain.tv_core.TvAction
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.TvModel
import com.tordanor.android.base_core.domain.tv_core.catchup.Catchup
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupModel
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.base_core.domain.tv_core.live.BaseChannel
import com.tordanor.android.base_core.domain.tv_core.live.TVUrl
import com.tordanor.android.base_core.domain.tv_core.transformToProgrammeMap
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.catchup_core.entity.CatchupDto
import com.tordanor.android.catchup_core.entity.CatchupEvent
import com.tordanor.android.catchup_core.entity.CatchupModelValue

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * What the use case does with a catch-up programme's stream answer; the default one hands the
 * player its item.
 */
interface CatchupStrategy {
    /**
     * Receives the repository's answer, which may be an error result built from a caught
     * exception, and the archive the programme belongs to.
     */
    suspend fun manageCatchupProgrammesUrlResult(urlRes: DataResult<TVUrl>, catchup: Catchup)
}

/**
 * Catch-up: the channels with an archive (of the chosen category), an archive's days and
 * programmes, and playing an archived programme; the programme after it follows at its end.
 */
class CatchupUseCase(val masterBrain: MasterBrain, channelModel: ChannelModel, val tvRepository: TVRepository) : BaseUseCase {

    /**
     * Wraps the channel model given, and the category used to filter archives is read from it.
     */
    val model = CatchupModel(channelModel)
    /**
     * onAction launches its work in this scope, so onAction returns without waiting for the work.
     */
    val defaultScope = DefaultDomainScope()

    /** No replay; three buffered values, the oldest dropped, so emitting never waits. */
    private val _modelValueFlow = MutableSharedFlow<CatchupModelValue>(0, 3, BufferOverflow.DROP_OLDEST)
    /**
     * Screens collect this. Because the buffer drops its oldest value, a slow collector can miss
     * events once more than three are pending.
     */
    val modelValueFlow: SharedFlow<CatchupModelValue> = _modelValueFlow

    /** One-off events for the screen (dialogs); lost when nothing collects. */
    val specialEventFlow = MutableSharedFlow<Any>()

    /** Sends the programme's player item, or the error of its stream to the main frame. */
    val defaultStrategy: CatchupStrategy = object : CatchupStrategy {
        override suspend fun manageCatchupProgrammesUrlResult(urlRes: DataResult<TVUrl>, catchup: Catchup) {
            val status = urlRes.requestStatus
            // Only connection and no-session errors go to the main frame. Other errors still fall
            // through to the item below, which then carries the failed result's data.
            if (status is RequestStatus.ERROR && (status.internalError.isConnectionError() || status.internalError.isNoSessionError())) {
                masterBrain.onAction(BrainAction.ErrorAction(urlRes))
            }
            // The item is sent in every case: first to update the selected programme, then as the
            // video event.
            val item = formPlayerItem(urlRes, catchup)
            refreshEvent(CatchupEvent.RefreshSelectedProgramEvent(item))
            refreshEvent(CommonEvent.VideoEvent(item))
        }
    }
    /**
     * Screens may swap in their own strategy. It is read on every stream answer, so a swap applies
     * from the next load.
     */
    var strategy: CatchupStrategy = defaultStrategy

    override fun onAction(action: Action) {
        // Each action runs in its own coroutine, so actions sent close together may interleave at
        // their suspension points.
        defaultScope.launch { onActionBody(action) }
    }

    override suspend fun onBrainEvent(event: Event) {
        when (event) {
            // The action a screen sent with its navigation (the guide's UpdateModelAction) is run
            // before the catch-up screen starts.
            is BrainEvent.PreNavigationSetupEvent -> {
                val action = event.action
                // Awaited rather than launched, so the model is updated when this returns. Actions
                // that are not catch-up actions are ignored.
                if (action is CatchupAction) onActionBody(action)
            }
            is BrainEvent.ClearEvent -> {
                // Dropping every selection means the next formStartEvent picks the first archive
                // again and sets the day to today.
                model.globalState = CatchupModel.GlobalCatchupModelState.Main(null)
                model.selectedCatchup = null
                model.selectedProgramme = null
                model.selectedDate = null
                model.previousNavItem = null
            }
            else -> {}
        }
    }

    suspend fun refreshEvent(event: BaseEvent) {
        // The value holds the same model object, not a copy, so collectors also see later changes
        // made to it.
        withContext(Dispatchers.Main) { _modelValueFlow.emit(CatchupModelValue(model, event)) }
    }

    /**
     * Sends the categories, the archives of the chosen category and the chosen archive's days
     * (the first archive and today when none is chosen); in the player it then loads the chosen
     * programme's stream.
     */
    suspend fun formStartEvent() {
        // When the repository gives no data, the category list is just the All category.
        val categories = tvRepository.getTvCategoryList(true, false, false).data ?: mutableListOf(getAllTvCategory())
        val catchupList = getCatchupsOfCategory(model.channelModel.selectedCategory)
        // A chosen archive is kept even when it is not in this category's list. Only with none
        // chosen is the first one used; with an empty list the selection stays null and no days
        // are loaded.
        val selected = model.selectedCatchup ?: catchupList.firstOrNull()
        model.selectedCatchup = selected
        // A day already chosen is kept; only a missing one becomes the start of today.
        if (model.selectedDate == null) model.selectedDate = DateFormatUtils.formatMillisToMillisOfStartDay(System.currentTimeMillis())
        val dto = selected?.let { formCatchupDto(it) }
        refreshEvent(CatchupEvent.StartEvent(catchupList, dto, categories))
        val programme = model.selectedProgramme
        // The stream loads only in the player state with both an archive and a programme chosen.
        // Otherwise only the start event is sent.
        if (model.globalState == CatchupModel.GlobalCatchupModelState.PLAYER && selected != null && programme != null) {
            loadCatchUpProgrammeUrl(programme.id, selected.id, selected.catchupChannel.id)
        }
    }

    /** Plays another programme of the chosen archive (the next one, at a programme's end). */
    suspend fun selectProgram(programme: CatchupProgramme) {
        model.selectedProgramme = programme
        // The chosen day is recomputed from the programme's start, so it moves along with the
        // programme.
        model.selectedDate = DateFormatUtils.formatMillisToMillisOfStartDay(programme.startSec)
        // With no archive chosen, the programme and day are still recorded but nothing loads.
        val catchup = model.selectedCatchup ?: return
        loadCatchUpProgrammeUrl(programme.id, catchup.id, catchup.catchupChannel.id)
    }

    /**
     * Only stores the choice; nothing is loaded or sent until a later refresh or start.
     */
    fun selectCatchup(catchup: Catchup, selectedDate: Long?, selectedProgram: CatchupProgramme?) {
        model.selectedCatchup = catchup
        model.selectedDate = selectedDate
        model.selectedProgramme = selectedProgram
    }

    suspend fun refreshSelectedCatchupData(catchup: Catchup) {
        refreshEvent(CatchupEvent.RefreshSelectedCatchupEvent(formCatchupDto(catchup)))
    }

    suspend fun refreshCategory() {
        val catchupList = getCatchupsOfCategory(model.channelModel.selectedCategory)
        // Sends the category's archives with null as the archive's days.
        refreshEvent(CatchupEvent.RefreshSelectedCategoryContent(catchupList, null))
    }

    /** Asks for the programme's stream and hands the answer to the strategy. */
    suspend fun loadCatchUpProgrammeUrl(programmeId: Int, catchUpItemId: Int, channelId: Int) {
        // Any Exception from the repository becomes an error result, so the strategy also runs on
        // failures.
        val urlRes = try {
            tvRepository.getProgrammesCatchUpUrl(programmeId, catchUpItemId, channelId)
        } catch (e: Exception) {
            DataResult.error<TVUrl>(e.message, null, e)
        }
        // The chosen archive is reused only when its id matches. Otherwise a Catchup with no name
        // is built on the repository's channel, or on a BaseChannel with just the id when the
        // repository has no channel.
        val catchup = model.selectedCatchup?.takeIf { it.id == catchUpItemId }
            ?: Catchup(catchUpItemId, null, tvRepository.getChannelItemById(channelId)?.channel ?: BaseChannel(channelId))
        strategy.manageCatchupProgrammesUrlResult(urlRes, catchup)
    }

    /** Opens the TV player live on the chosen archive's channel. */
    suspend fun formLiveAction(): BrainAction.NavigateAction {
        // Null when no archive is chosen or its channel is not found; the navigation action is
        // still built with a null channel.
        val channelItem = model.selectedCatchup?.let { tvRepository.getChannelItemById(it.catchupChannel.id) }
        val tvAction = TvAction.UpdateModelAction(
            TvModel.GlobalTvModelState.PLAYER(TvModel.PlayerModState.LIVE, SourceDataType.DefaultType),
            getAllTvCategory(), channelItem, null, NavigationItems.CATCH_UP, false
        )
        // Navigates from the item of the current state to the TV player. The TV model is set to
        // live in the All category, with catch-up as the origin.
        return BrainAction.NavigateAction(model.globalState.getNavItem(), NavigationItems.TV_PLAYER,
            NavigationItems.TV_PLAYER.getFeatureGlobalItem(), tvAction, false)
    }

    suspend fun updateModelState(action: CatchupAction.UpdateModelAction) {
        // Replaces every selection at once, nulls included, before deciding whether to navigate or
        // refresh.
        model.globalState = action.state
        model.selectedCatchup = action.catchup
        model.selectedProgramme = action.programme
        model.selectedDate = action.date
        model.previousNavItem = action.from
        // Navigation takes precedence over refresh. With neither flag set, the model changes
        // without any event.
        if (action.isNeedNavigate) {
            masterBrain.onAction(BrainAction.NavigateAction(action.from, action.state.getNavItem(),
                action.state.getNavItem().getFeatureGlobalItem(), null, false))
        } else if (action.isNeedRefresh) {
            formStartEvent()
        }
    }

    /** The archives whose channel is in the category (all of them for the All category). */
    private suspend fun getCatchupsOfCategory(category: TvCategory): List<Catchup> {
        val catchups = tvRepository.getAllCatchUpChannels().data.orEmpty()
        // The All category is matched by id and skips the channel query.
        if (category.id == getAllTvCategory().id) return catchups
        // Archives are matched by channel id. A category whose channels fail to load gives an
        // empty set, and so no archives.
        val channelIds = tvRepository.getTvChannels(category, null, SourceDataType.DefaultType)?.data.orEmpty().map { it.id }.toSet()
        return catchups.filter { it.catchupChannel.id in channelIds }
    }

    /** The archive's programmes that can be watched back, by day. */
    private suspend fun formCatchupDto(catchup: Catchup): CatchupDto {
        // A channel the repository does not find gives an empty day map rather than an error.
        val channelItem = tvRepository.getChannelItemById(catchup.catchupChannel.id)
        val programmes = channelItem?.let { tvRepository.getSmartCatchupsForChannel(it, true, true) }.orEmpty()
        // Entries without a catch-up programme are dropped from each day. A day left empty keeps
        // its key with an empty list.
        val data = programmes.transformToProgrammeMap().mapValues { entry -> entry.value.mapNotNull { it.catchupProgramme } }
        return CatchupDto(catchup, data)
    }

    /**
     * The programme is read from the model when the item is built. Missing names fall back to
     * empty strings, and lock, ACL block and availability come from the channel.
     */
    private fun formPlayerItem(urlRes: DataResult<TVUrl>, catchup: Catchup): PlayerItem {
        val channel = catchup.catchupChannel
        val programme = model.selectedProgramme
        val programmeId = programme?.id
        return PlayerItem(
            programme?.name ?: "", null, catchup.name ?: channel.name ?: "", urlRes.data, programmeId,
            MediaStatisticsType.CATCHUP,
            channel.locked && !PinCodeLockedUtils.isLockedChannelEnable(channel.id),
            false, null, false, null, false, channel.isBlockedByAcl,
            !channel.free.isContentAvailable(channel.purchaseInfo),
            StreamType.Vod, false, channel.logoUrl, null,
            programme?.name ?: "", "", "", "", "", "",
        ) {
            // The reload lambda asks for the stream again by programme id. It reuses the first
            // answer only when there is no programme id.
            val again = if (programmeId != null) tvRepository.getProgrammesCatchUpUrl(programmeId, catchup.id, channel.id) else urlRes
            SimpleMediaData(again.data, programmeId, null)
        }
    }
}
