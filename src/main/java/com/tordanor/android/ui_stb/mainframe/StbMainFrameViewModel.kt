/*
 * Drives the set-top-box main frame by collecting the presenter's event flow and turning its
 * domain model into three outputs: a screen-name app state, navigation-bar activate or deactivate
 * events, and a filtered list of bar items. Refresh and language events are passed on to the
 * activity, announcements are held until a collector exists, and a UI-block flag is set. The first
 * onStart sends PreStartAction and later ones send RestartAction. onStop resets the screen to
 * "root".
 */
package com.tordanor.android.ui_stb.mainframe

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.getFeatureGlobalItem
import com.tordanor.android.base_core.domain.finger_print.FingerPrintManager
import com.tordanor.android.base_core.domain.main_frame.AppState
import com.tordanor.android.base_core.domain.main_frame.MainFrameAction
import com.tordanor.android.base_core.domain.main_frame.MainFrameDomainModel
import com.tordanor.android.base_core.domain.main_frame.MainFrameDomainValue
import com.tordanor.android.base_core.domain.main_frame.MainFrameEvent
import com.tordanor.android.base_core.domain.main_frame.NavigationBarItems
import com.tordanor.android.base_core.domain.main_frame.getBarItemByNavigationItem
import com.tordanor.android.base_ui.compose.stb.nav_bar.StbNavBarUiEvent
import com.tordanor.android.base_ui.global_search.GlobalSearchPresenter
import com.tordanor.android.base_ui.main_frame.MainFramePresenter
import com.tordanor.android.base_ui.main_frame.MainFramePresenterImpl
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel
import com.tordanor.android.ui_stb.mainframe.compose.StbUiAppState

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The constructor requires the presenter to be a MainFramePresenterImpl, because the initial bar
 * items and app state are read through that cast; any other implementation throws
 * ClassCastException here.
 */
class StbMainFrameViewModel(
    val mainFramePresenter: MainFramePresenter,
    fingerPrintManager: FingerPrintManager,
    globalSearchPresenter: GlobalSearchPresenter,
) : StbBaseViewModel() {

    private val _activityEvent = MutableSharedFlow<MainFrameDomainValue>()
    /**
     * Receives only the Refresh and UpdateLangEvent values from the event loop.
     */
    val activityEvent: Flow<MainFrameDomainValue?> = _activityEvent
    private val _barEvents = MutableSharedFlow<StbNavBarUiEvent>()
    val barEvents: Flow<StbNavBarUiEvent?> = _barEvents
    /**
     * Seeded from the use case's current model so the bar has items before any
     * NavigationBarChangedEvent arrives.
     */
    private val _barValues =
        MutableStateFlow(filterInvalidBars((mainFramePresenter as MainFramePresenterImpl).mainFrameUseCase.getMainFrameModel().barItems))
    val barValues: Flow<PersistentList<NavigationBarItems>> = _barValues

    /**
     * Set only from UpdateUserInteractionStateEvent.
     */
    val _isUiBlocked = mutableStateOf(false)

    private val _isShowAnnouncement = MutableSharedFlow<MessageStateWrapper<MessageEntity>>()
    val linkAnnouncementState = _isShowAnnouncement

    /**
     * Declared after _barEvents because generateUiAppState emits into it during this
     * initialization. It also runs before appState is assigned, which is why the PreNavigateState
     * branch has to handle appState being null.
     */
    private val _appState =
        mutableStateOf(generateUiAppState((mainFramePresenter as MainFramePresenterImpl).mainFrameUseCase.getMainFrameModel()))
    val appState: State<StbUiAppState> = _appState

    init {
        viewModelScope.launch {
            // A null wrapper gives a null event, which falls through to the else branch.
            mainFramePresenter.eventFlow.collect {
                when (val event = it?.event) {
                    // Both events re-read the bar items and filter them the same way as at
                    // construction.
                    MainFrameEvent.NavigationBarChangedEvent, MainFrameEvent.LoginFinished -> {
                        _barValues.value = filterInvalidBars(it.model.barItems)
                    }

                    is MainFrameEvent.PrepareEvent -> {
                        // The presenter's prepare step is answered by sending StartAction back
                        // through it.
                        onAction(MainFrameAction.StartAction)
                    }

                    is MainFrameEvent.ThemeChangeEvent -> {
                        appState.value
                    }

                    is MainFrameEvent.Refresh -> {
                        _activityEvent.emit(it)
                    }

                    MainFrameEvent.UpdateLangEvent -> {
                        _activityEvent.emit(it)
                    }

                    is MainFrameEvent.UpdateUserInteractionStateEvent -> {
                        // Written from this coroutine, so the blocked flag follows the presenter's
                        // event order.
                        _isUiBlocked.value = event.isBlocked
                    }

                    is MainFrameEvent.AppStateChangedEvent -> {
                        _appState.value = generateUiAppState(it.model)
                    }

                    is MainFrameEvent.AnnouncementEvent -> {
                        // Shared flow with no replay: an announcement is handed on once the frame
                        // collects it (one that came before the frame was drawn was lost).
                        viewModelScope.launch {
                            // Runs in its own coroutine so waiting for the first collector does
                            // not hold up the main event loop.
                            _isShowAnnouncement.subscriptionCount.first { it > 0 }
                            _isShowAnnouncement.emit(event.announcementList.data)
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Maps each domain state to a screen name and, as a side effect, launches one bar event. Every
     * branch returns a value, so the when covers all AppState cases.
     */
    fun generateUiAppState(model: MainFrameDomainModel): StbUiAppState {
        when (val domainState = model.domainState) {
            is AppState.ErrorState -> {
                viewModelScope.launch {
                    _barEvents.emit(StbNavBarUiEvent.DeActivate(false))
                }
                return StbUiAppState("ERROR")

            }

            is AppState.PreNavigateState -> {
                // For example, if the menu is not shown by default but navigation can be shown and
                // the current destination is HOME, the bar is activated. If neither condition
                // holds, it is deactivated.
                if (model.isMenuNeedShowByDefault || (model.isNavigationCanBeShow() && model.domainState.featureConfig?.currentNavigationDestination == NavigationItems.HOME)) {
                    viewModelScope.launch {
                        _barEvents.emit(
                            StbNavBarUiEvent.Activate(
                                model.domainState.featureConfig?.globalDestination.getBarItemByNavigationItem(
                                    invertedPosition = false
                                ), true, false
                            )
                        )
                    }
                } else {
                    viewModelScope.launch {
                        _barEvents.emit(StbNavBarUiEvent.DeActivate(false))
                    }
                }
                // Only the bar is updated, the current screen stays (root while the state is not yet set)
                @Suppress("USELESS_CAST")
                return (appState as State<StbUiAppState>?)?.value ?: StbUiAppState("root")
            }


            is AppState.LoginState -> {
                viewModelScope.launch {
                    _barEvents.emit(StbNavBarUiEvent.DeActivate(false))
                }
                // The login destination's enum name becomes the screen name.
                return StbUiAppState(domainState.stateConfig.navigationDestination.name)

            }

            is AppState.FeatureState -> {
                // The global feature item for the current destination, which is also used as the
                // screen name below.
                val viewState =
                    model.domainState.featureConfig?.currentNavigationDestination.getFeatureGlobalItem()
                viewModelScope.launch {
                    // The second flag is true when the screen is HOME with no previous
                    // destination, or when the previous destination was LOGIN. For example,
                    // previous = LOGIN gives true whatever the current screen is.
                    _barEvents.emit(
                        StbNavBarUiEvent.Activate(
                            model.domainState.featureConfig?.globalDestination.getBarItemByNavigationItem(
                                invertedPosition = false
                            ),
                            ((viewState == NavigationItems.HOME) && (model.domainState.featureConfig?.previousNavigationDestination == null)) || (model.domainState.featureConfig?.previousNavigationDestination == NavigationItems.LOGIN),
                            true
                        )
                    )
                }
                return StbUiAppState(viewState.name)
            }

            is AppState.ReLoginState,
            is AppState.MaintenanceState,
            is AppState.ConnectionState -> {
                viewModelScope.launch {
                    _barEvents.emit(StbNavBarUiEvent.DeActivate(false))
                }
                // These three states share the "root" screen and a deactivated bar.
                return StbUiAppState("root")
            }
        }
    }

    override fun onCreateLogic() {
    }

    override fun onStart(owner: LifecycleOwner) {
        // The flag separates the first start, which sends PreStartAction, from later starts, which
        // send RestartAction.
        if (!isAlreadyCreateLogicDone) {
            isAlreadyCreateLogicDone = true
            onAction(
                MainFrameAction.PreStartAction
            )

        } else {
            onAction(
                MainFrameAction.RestartAction
            )
        }
        super.onStart(owner)
    }

    override fun onStop() {
        // After a stop, a PreNavigateState keeps "root" until a state that sets its own screen
        // arrives.
        _appState.value = StbUiAppState("root")
    }

    /**
     * All UI actions go through the presenter, and state comes back only through its event flow.
     */
    fun onAction(action: Action) {
        mainFramePresenter.onAction(action)
    }

    /** Announcements came in (the app was opened anew): they are shown. */
    fun onAnnouncementsCome() {
        mainFramePresenter.showPopUpAnnouncement()
    }

    companion object {
        // Keeps only the items the STB navigation bar can show
        private fun filterInvalidBars(list: List<NavigationBarItems>): PersistentList<NavigationBarItems> {
            // Keeps only the nine listed items and preserves their order. For example, [HOME,
            // LOGIN, TV] becomes [HOME, TV].
            return list.filter { navigationBarItems ->
                navigationBarItems == NavigationBarItems.HOME ||
                        navigationBarItems == NavigationBarItems.LIVE_EVENTS ||
                        navigationBarItems == NavigationBarItems.MY_LIST ||
                        navigationBarItems == NavigationBarItems.TV ||
                        navigationBarItems == NavigationBarItems.SEARCH ||
                        navigationBarItems == NavigationBarItems.TV_SHOWS ||
                        navigationBarItems == NavigationBarItems.VOD ||
                        navigationBarItems == NavigationBarItems.EPG ||
                        navigationBarItems == NavigationBarItems.CATCH_UP

            }.toPersistentList()
        }
    }


}
