/*
 * Turns the main-frame presenter's value flow into mobile UI state: the bottom-bar items, the
 * top-bar tabs, the current app screen state, a UI-blocked flag and one-shot events. The init
 * block collects that flow in viewModelScope and branches on each value's event.
 * generateUiAppState maps the domain state to a MobileUiAppState and launches a state handler as a
 * side effect. Actions reach the use case by casting the presenter to MainFramePresenterImpl, so
 * any other presenter type fails with a ClassCastException. onStart sends PreStartAction before
 * the base class runs.
 */
package com.tordanor.android.ui_mobile

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.getFeatureGlobalItem
import com.tordanor.android.base_core.domain.main_frame.AppState
import com.tordanor.android.base_core.domain.main_frame.MainFrameAction
import com.tordanor.android.base_core.domain.main_frame.MainFrameDomainModel
import com.tordanor.android.base_core.domain.main_frame.MainFrameEvent
import com.tordanor.android.base_core.domain.main_frame.NavigationBarItems
import com.tordanor.android.base_ui.compose.mobile.PipModeState
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.CustomTopBarParams
import com.tordanor.android.base_ui.main_frame.MainFramePresenter
import com.tordanor.android.base_ui.main_frame.MainFramePresenterImpl
import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel
import com.tordanor.android.ui_mobile.compose.MobileUiAppState
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MobileMainFrameViewModel(val mainFramePresenter: MainFramePresenter) : MobileBaseViewModel() {

    /**
     * LOGIN falls to the else branch of formTopBarParams, so the first top bar has no tabs.
     */
    val _topBarParams = MutableStateFlow(formTopBarParams(NavigationItems.LOGIN))
    /**
     * Set only by UpdateUserInteractionStateEvent, to that event's isBlocked value.
     */
    val _isUiBlocked = mutableStateOf(false)
    val topBarParams: StateFlow<CustomTopBarParams> = _topBarParams

    val pipParams = MutableStateFlow(PipModeState(null, null, false))

    val _barValues = MutableStateFlow(persistentListOf<NavigationBarItems>())
    val barValues: StateFlow<PersistentList<NavigationBarItems>> = _barValues

    /**
     * With replay of 1, a collector that subscribes late still gets the most recent bar event.
     */
    val _barEvents = MutableSharedFlow<BottomBarEvent>(replay = 1)
    val barEvents = _barEvents

    /**
     * Built from the use case's current model while fields are still being set, so
     * generateUiAppState can run before appState has a value.
     */
    val _appState = mutableStateOf(generateUiAppState((mainFramePresenter as MainFramePresenterImpl).mainFrameUseCase.getMainFrameModel()))
    val appState: State<MobileUiAppState> = _appState

    /**
     * There is no replay, so a LoginFinished emitted while nothing is collecting is dropped.
     */
    val _uiSpecialEventFlow = MutableSharedFlow<MainFrameEvent>()
    val specialEventFlow = _uiSpecialEventFlow

    /**
     * Like the special-event flow, this keeps nothing for later subscribers.
     */
    val _isShowAnnouncement = MutableSharedFlow<Any?>(replay = 0)
    val linkAnnouncementState = _isShowAnnouncement

    init {
        viewModelScope.launch {
            // Values are handled one at a time; an emit below suspends this loop until current
            // subscribers take the value.
            mainFramePresenter.getMainFrameValueFlow().collect { value ->
                val event = value?.event
                // A null value gives a null event, which matches no branch and is ignored.
                if (event == MainFrameEvent.NavigationBarChangedEvent || event == MainFrameEvent.LoginFinished) {
                    // Keeps the model's order. && binds tighter than ||, so the phone check
                    // applies only to CATCH_UP and EPG. Example: [HOME, EPG, LIVE_EVENTS] on a
                    // phone gives [HOME].
                    val defaultConfig = value.model.barItems.filter {
                        it == NavigationBarItems.HOME
                            || it == NavigationBarItems.TV
                            || it == NavigationBarItems.SEARCH
                            || it == NavigationBarItems.VOD
                            || it == NavigationBarItems.CATCH_UP && !AppConfigProvider.config.isPhone()
                            || it == NavigationBarItems.EPG && !AppConfigProvider.config.isPhone()
                    }.toMutableList()
                    // Live events are reached through the TV item, so it is added when only live events are present
                    val isLiveEventsContains = value.model.barItems.contains(NavigationBarItems.LIVE_EVENTS)
                    val isTvItemsContains = value.model.barItems.contains(NavigationBarItems.TV)
                    if (isLiveEventsContains && !isTvItemsContains) {
                        // The index is TV.mobileOrder within the filtered list. Example: [HOME,
                        // LIVE_EVENTS] filters to [HOME], and then TV is inserted.
                        defaultConfig.add(NavigationBarItems.TV.mobileOrder, NavigationBarItems.TV)
                    }
                    _barValues.value = defaultConfig.toPersistentList()
                    // Forwarded after the bar values are stored, so subscribers to the login event
                    // already see the new bar.
                    if (event is MainFrameEvent.LoginFinished) {
                        _uiSpecialEventFlow.emit(event)
                    }
                } else if (event is MainFrameEvent.PrepareEvent) {
                    // The presenter asks for preparation, and the view model answers by starting
                    // the use case.
                    onAction(MainFrameAction.StartAction)
                } else if (event is MainFrameEvent.ThemeChangeEvent) {
                    appState.value
                } else if (event == MainFrameEvent.UpdateLangEvent) {
                } else if (event is MainFrameEvent.UpdateUserInteractionStateEvent) {
                    _isUiBlocked.value = event.isBlocked
                } else if (event is MainFrameEvent.AppStateChangedEvent) {
                    // With no feature config, CORE is used, which yields an empty tab list.
                    _topBarParams.value = formTopBarParams(value.model.domainState.featureConfig?.globalDestination ?: NavigationItems.CORE)
                    val item = value.model.domainState.featureConfig?.currentNavigationDestination.getFeatureGlobalItem()

                    // Runs as its own coroutine. The collector does not wait for it, so the app
                    // state below can be replaced before the handler finishes.
                    viewModelScope.launch {
                        handleFeatureGlobalItemChange(this@MobileMainFrameViewModel, item, value)
                    }
                    val state = generateUiAppState(value.model)
                    _appState.value = state
                } else if (event is MainFrameEvent.AnnouncementEvent) {
                    // Only the announcement list's data goes to subscribers.
                    _isShowAnnouncement.emit(event.announcementList.data)
                }
            }
        }
    }

    companion object {
        /**
         * Static so the initial top bar can be built in a field initializer and also from Java.
         */
        @JvmStatic
        fun formTopBarParams(curFeatureContainer: NavigationItems): CustomTopBarParams = when (curFeatureContainer) {
            // A tab appears only when its feature is enabled, so the list can be empty or hold
            // just one tab. The TV screens come as their feature's item, TV.
            NavigationItems.TV, NavigationItems.TV_MAIN_SCREEN, NavigationItems.LIVE_EVENTS_MAIN -> {
                var items = persistentListOf<NavigationItems>()
                if (AppConfigProvider.config.isTvEnable()) {
                    items = items.add(NavigationItems.TV_MAIN_SCREEN)
                }
                if (AppConfigProvider.config.isLiveEventsEnable()) {
                    items = items.add(NavigationItems.LIVE_EVENTS_MAIN)
                }
                CustomTopBarParams(items, curFeatureContainer)
            }
            // Example: VOD with movies and TV shows both enabled gives tabs [MOVIE_MAIN, TV_SHOW]
            // with VOD as the current item. With only movies enabled, it gives [MOVIE_MAIN].
            NavigationItems.MOVIE_MAIN, NavigationItems.TV_SHOW, NavigationItems.VOD -> {
                var items = persistentListOf<NavigationItems>()
                if (AppConfigProvider.config.isMoviesEnable()) {
                    items = items.add(NavigationItems.MOVIE_MAIN)
                }
                if (AppConfigProvider.config.isTvShowEnable()) {
                    items = items.add(NavigationItems.TV_SHOW)
                }
                CustomTopBarParams(items, curFeatureContainer)
            }
            else ->
                CustomTopBarParams(persistentListOf(), curFeatureContainer)
        }
    }

    /**
     * Each state returns a screen state named by a string, and every branch except FeatureState
     * also launches a handler without waiting for it.
     */
    fun generateUiAppState(mainFrameDomainModel: MainFrameDomainModel): MobileUiAppState = with(mainFrameDomainModel) {
        when (val state = domainState) {
            is AppState.PreNavigateState -> {
                // The pre-navigate handler is skipped when the menu shows by default, or when
                // navigation can show and the destination is HOME.
                if (!isMenuNeedShowByDefault
                    && !(isNavigationCanBeShow() && domainState.featureConfig?.currentNavigationDestination == NavigationItems.HOME)
                ) {
                    viewModelScope.launch {
                        handlePreNavigateState()
                    }
                }
                // appState is still null when this runs during construction, so the nullable cast
                // allows a fallback to "root". Otherwise the previous screen state is kept
                // unchanged.
                @Suppress("USELESS_CAST")
                (appState as State<MobileUiAppState>?)?.value ?: MobileUiAppState("root")
            }
            is AppState.FeatureState -> {
                // The feature screen is named after its feature's global item, not the exact
                // destination.
                val featureItem = state.featureConfig?.currentNavigationDestination.getFeatureGlobalItem()
                MobileUiAppState(featureItem.name)
            }
            is AppState.LoginState -> {
                viewModelScope.launch {
                    handleLoginState()
                }
                // The screen state is named after the login destination.
                MobileUiAppState(state.stateConfig.navigationDestination.name)
            }
            is AppState.ReLoginState, is AppState.MaintenanceState, is AppState.ConnectionState -> {
                viewModelScope.launch {
                    handleReLoginState()
                }
                // Re-login, maintenance and connection states all share the "root" screen state.
                MobileUiAppState("root")
            }
            is AppState.ErrorState -> {
                viewModelScope.launch {
                    handleErrorState()
                }
                MobileUiAppState("ERROR")
            }
        }
    }

    /**
     * All actions go straight to the use case and bypass the presenter interface.
     */
    fun onAction(action: Action) {
        (mainFramePresenter as MainFramePresenterImpl).mainFrameUseCase.onAction(action)
    }

    override fun onStart(owner: LifecycleOwner) {
        // The pre-start action is sent before the base class sees onStart.
        onAction(MainFrameAction.PreStartAction)
        super.onStart(owner)
    }
}
