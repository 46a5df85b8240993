package com.tordanor.android.base_core.domain.main_frame

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.DefaultDomainScope
import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.announcement.AnnouncementsRepository
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.getFeatureGlobalItem
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.tv_core.TVRepository
import com.tordanor.android.base_core.sse.SseDataDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The main frame's logic (the master brain): it decides whether sign-in or a feature's screen is
 * shown, moves between screens for the features, tells the features about each move through their
 * brain events, and reports each change to the main frames with the model it left.
 */
class MainFrameUseCase(
    /** True while the device holds a session. */
    private val isSignedIn: () -> Boolean,
    private val announcementsRepository: AnnouncementsRepository?,
    private val tvRepository: TVRepository?,
    private val scope: CoroutineScope = DefaultDomainScope(),
) : MasterBrain {

    /** The features' use cases, told about every move (the DI adds each joined feature's). */
    val useCases = mutableListOf<BaseUseCase>()

    @get:JvmName("mainFrameModel")
    var mainFrameModel = MainFrameDomainModel(AppState.LoginState(LoginStateConfig(NavigationItems.LOGIN)), emptyList())
        private set

    private val _eventFlow = MutableSharedFlow<MainFrameDomainValue?>(replay = 1, extraBufferCapacity = 16)
    val eventFlow: SharedFlow<MainFrameDomainValue?> = _eventFlow

    private var isPipActivityRunning = false
    private var isOutsidePip = false

    fun getMainFrameModel(): MainFrameDomainModel = mainFrameModel

    fun setPipActivityIsRunning(isRunning: Boolean) {
        isPipActivityRunning = isRunning
        AppConfigProvider.config.setIsPipActivityRunning(isRunning)
    }

    fun setOutsidePip(isOutside: Boolean) {
        isOutsidePip = isOutside
    }

    /** No TV module, or its channel list has no channel. */
    fun isTvChannelRepositoryEmpty(): Boolean {
        val repository = tvRepository ?: return true
        return runBlocking {
            repository.getTvChannels(getAllTvCategory(), null, SourceDataType.DefaultType)?.data.isNullOrEmpty()
        }
    }

    /** The main frames' actions (and the common ones they pass on). */
    fun onAction(action: Action) {
        scope.launch {
            when (action) {
                is MainFrameAction.PreStartAction -> send(MainFrameEvent.PrepareEvent)
                is MainFrameAction.StartAction -> start()
                is MainFrameAction.RestartAction -> send(MainFrameEvent.AppStateChangedEvent)
                // The bar and the remote's shortcut keys open screens for a signed-in user only.
                is MainFrameAction.ColdNavigationAction ->
                    if (mainFrameModel.isLoginCompleted()) navigate(currentDestination(), action.item, null, action.isForceNavigation)
                is MainFrameAction.StartDefaultChannelAction -> navigate(currentDestination(), NavigationItems.TV_PLAYER, null, true)
                is CommonAction.ExternalAction -> {
                    // A push or a UDP message opens the TV player with its channel.
                    navigate(currentDestination(), NavigationItems.TV_PLAYER, action, true)
                }
                is BrainAction -> onAction(action)
                else -> useCases.forEach { it.onAction(action) }
            }
        }
    }

    override suspend fun onAction(action: BrainAction) {
        when (action) {
            is BrainAction.NavigateAction -> {
                val wasLogin = !mainFrameModel.isLoginCompleted()
                navigate(action.currentScreen, action.nextScreen, action.data, action.mainScopedEvent)
                if (wasLogin) {
                    // The sign-in stored the operator's features, which decide the bar, and opened a session.
                    AppConfigProvider.config.setCurrentLastSessionTime()
                    mainFrameModel = mainFrameModel.copy(barItems = configuredBarItems())
                    send(MainFrameEvent.LoginFinished)
                    loadAnnouncements()
                }
            }
            is BrainAction.ErrorAction -> {
                mainFrameModel = mainFrameModel.copy(domainState = AppState.ErrorState(action.dataResult, mainFrameModel.domainState.featureConfig))
                send(MainFrameEvent.AppStateChangedEvent)
            }
            is BrainAction.LogoutAction, is BrainAction.SignRegAction -> {
                brainEvent(BrainEvent.ClearEvent)
                mainFrameModel = mainFrameModel.copy(domainState = AppState.LoginState(LoginStateConfig(NavigationItems.LOGIN)))
                send(MainFrameEvent.AppStateChangedEvent)
            }
            is BrainAction.UpdateUserInteractionAction -> send(MainFrameEvent.UpdateUserInteractionStateEvent(action.isInProgress))
            is BrainAction.UpdateLangAction -> send(MainFrameEvent.UpdateLangEvent)
            is BrainAction.RefreshAction -> send(MainFrameEvent.Refresh)
        }
    }

    private suspend fun start() {
        AppConfigProvider.updatableConfig.value = AppConfigProvider.config
        val barItems = configuredBarItems()
        val state = if (isSignedIn()) {
            // A stored session is taken up again: the features' session check counts from here.
            AppConfigProvider.config.setCurrentLastSessionTime()
            AppState.FeatureState(FeatureConfig(NavigationItems.HOME, null, NavigationItems.HOME))
        } else {
            AppState.LoginState(LoginStateConfig(NavigationItems.LOGIN))
        }
        mainFrameModel = mainFrameModel.copy(domainState = state, barItems = barItems)
        send(MainFrameEvent.NavigationBarChangedEvent)
        send(MainFrameEvent.AppStateChangedEvent)
        if (state is AppState.FeatureState) loadAnnouncements()
    }

    private suspend fun navigate(current: NavigationItems?, next: NavigationItems, data: Action?, isForceNavigation: Boolean) {
        brainEvent(BrainEvent.PreNavigationClearingEvent(current, isForceNavigation))
        brainEvent(BrainEvent.PreNavigationSetupEvent(data))
        val config = FeatureConfig(next, current, next.getFeatureGlobalItem())
        mainFrameModel = mainFrameModel.copy(domainState = AppState.PreNavigateState(config))
        send(MainFrameEvent.AppStateChangedEvent)
        mainFrameModel = mainFrameModel.copy(domainState = AppState.FeatureState(config))
        send(MainFrameEvent.AppStateChangedEvent)
    }

    /** Shows the announcements again (the app was opened anew). */
    fun showAnnouncements() {
        scope.launch { loadAnnouncements() }
    }

    /** A session that ended while the app was away sends the user to sign-in. */
    suspend fun checkSession() {
        if (mainFrameModel.isLoginCompleted() && !isSignedIn()) onAction(BrainAction.LogoutAction)
    }

    private suspend fun loadAnnouncements() {
        val result = announcementsRepository?.getAnnouncements() ?: return
        val list = result.data
        if (result.requestStatus == RequestStatus.SUCCESS && list != null && !list.announcements.isNullOrEmpty()) {
            send(MainFrameEvent.AnnouncementEvent(AnnouncementsCame(list)))
        }
    }

    private fun currentDestination(): NavigationItems? = mainFrameModel.domainState.featureConfig?.currentNavigationDestination

    /** The server's purchase events (the SSE engine's) reach the features as BrainEvent.SseEvent. */
    fun followSseEvents(events: Flow<SseDataDto>) {
        scope.launch { events.collect { brainEvent(BrainEvent.SseEvent(it)) } }
    }

    private suspend fun brainEvent(event: Event) {
        useCases.forEach { it.onBrainEvent(event) }
    }

    private suspend fun send(event: MainFrameEvent) {
        _eventFlow.emit(MainFrameDomainValue(event, mainFrameModel))
    }
}
