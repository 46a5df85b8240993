package com.tordanor.android.ui_mobile

import androidx.navigation.NavBackStackEntry
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import com.tordanor.android.di.screenViewModel
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.mainscreen_ui.presentation.MainScreenViewModel
import com.tordanor.android.mainscreen_ui.presentation.mobile.compose.MobileMainScreen
import com.tordanor.android.my_list_ui.mobile.MobileMyListViewModel
import com.tordanor.android.my_list_ui.mobile.compose.MobileMyListScreen
import com.tordanor.android.base_core.domain.login.LoginAction
import com.tordanor.android.base_core.domain.login.LoginDomainState
import com.tordanor.android.error_feature.presentation.mobile.MobileErrorViewModel
import com.tordanor.android.error_feature.presentation.mobile.compose.MobileErrorScreen
import com.tordanor.android.login_ui.presentation.mobile.MobileLoginViewModel
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileLoginCredentialUSPSW
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileLoginPhoneEmailScreen
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileLoginTextInputWithSubmitComponent
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileSignUpScreen
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileVerifyPhoneScreen
import com.tordanor.android.login_ui.presentation.mobile.compose.accountScreens.ForgotPasswordScreen
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import com.tordanor.android.tv_ui.presentation.mobile.MobileTvViewModel
import com.tordanor.android.tv_ui.presentation.mobile.compose.MobileTvScreen
import com.tordanor.android.base_ui.global_search.mobile.MobileGlobalSearchScreen
import com.tordanor.android.base_ui.global_search.mobile.MobileGlobalSearchViewModel
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel
import com.tordanor.android.live_events_ui.presentation.mobile.MobileLiveEventsViewModel
import com.tordanor.android.live_events_ui.presentation.mobile.compose.MobileLiveEventsScreen
import com.tordanor.android.vod_ui.presentation.mobile.movies.MobileMoviesViewModel
import com.tordanor.android.vod_ui.presentation.mobile.movies.compose.MobileMoviesScreenContent
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.MobileTvShowViewModel
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.compose.MobileTvShowsScreen
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.mobile.LocalPipModeController
import com.tordanor.android.base_ui.compose.mobile.PipModeController
import com.tordanor.android.base_ui.compose.mobile.components.popups.MobileDialogManagerDialog
import com.tordanor.android.base_ui.compose.mobile.theme.MobileAppMaterialTheme
import com.tvalb.android.R
import com.tordanor.android.epg_ui.presentation.mobile.MobileEpgScreen
import com.tordanor.android.catchup_ui.presentation.mobile.compose.MobileCatchupScreen
import com.tordanor.android.catchup_ui.presentation.stb.StbCatchupViewModel
import com.tordanor.android.epg_ui.presentation.mobile.MobileEpgViewModel
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel
import com.tordanor.android.settings_ui.presentation.mobile.compose.MobileSettingsScreen
import com.tordanor.android.settings_ui.presentation.mobile.compose.MobileSettingsQRContent
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import androidx.appcompat.app.AppCompatActivity
import com.facebook.CallbackManager
import com.tordanor.android.base_core.domain.login.SocialLoginDto
import com.tordanor.android.login_ui.presentation.mobile.compose.LoginTypeSelectionScreen
import kotlin.reflect.KFunction0
import com.tordanor.android.base_core.domain.announcement.AnnouncementList
import com.tordanor.android.base_ui.compose.stb.popups.AnnouncementsController
import com.tordanor.android.ui_stb.mainframe.compose.AnnouncementListCollector
import com.tordanor.android.ui_stb.mainframe.compose.StbAnnouncementsScreenWrapper
import kotlinx.coroutines.flow.collectLatest
import androidx.compose.runtime.CompositionLocalProvider
import com.tordanor.android.base_core.domain.main_frame.MainFrameAction
import com.tordanor.android.base_ui.compose.mobile.components.custom_bottom_bar.BottomBarController
import com.tordanor.android.base_ui.compose.mobile.components.custom_bottom_bar.LocalBottomBarController
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.LocalTopBarController
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.TopBarController
import com.tordanor.android.ui_mobile.compose.MobileBottomBar
import com.tordanor.android.ui_mobile.compose.MobileTopBar

/**
 * The mobile main frame's content: the app's theme, the nav graph showing the screen of the
 * view model's app state, its top and bottom bars, the server's announcements and the screens' dialogs over it (exitPipMode and startPipMode go to the player screens through LocalPipModeController).
 */
@Composable
fun CardSetContentAction(exitPipMode: () -> Unit, startPipMode: () -> Unit) {
    val activity = LocalContext.current as MobileSingleActivity
    val navController = rememberNavController()
    val route = activity.viewModel.appState.value.route
    val announcementsController = remember { AnnouncementsController() }
    val topBarController = remember { TopBarController() }
    val bottomBarController = remember { BottomBarController() }
    val barEvent = activity.viewModel.barEvents.collectAsState(null).value
    val barItems = activity.viewModel.barValues.collectAsState().value
    val topBarParams = activity.viewModel.topBarParams.collectAsState().value
    val navigate: (NavigationItems) -> Unit = remember { { activity.viewModel.onAction(MainFrameAction.ColdNavigationAction(it, false)) } }
    MobileAppMaterialTheme(AppConfigProvider.config.getSelectedAppTheme()) {
        CompositionLocalProvider(LocalTopBarController provides topBarController, LocalBottomBarController provides bottomBarController,
            LocalPipModeController provides remember { PipModeController(startPipMode, exitPipMode) }) {
            Box(Modifier.fillMaxSize()) {
                NavHost(navController = navController, startDestination = "root", modifier = Modifier.fillMaxSize()) {
                    mobileMainGraph(exitPipMode, startPipMode, activity.viewModelFactory!!, activity::finish)
                }
                // The bars over the screens, which leave room for them: the top bar where the screen shows it, the bottom bar where the frame does.
                if (topBarController.isVisible && topBarParams.items.isNotEmpty()) {
                    MobileTopBar(topBarParams, Modifier.align(Alignment.TopCenter), navigate)
                }
                if (barEvent is BottomBarEvent.Show && bottomBarController.isVisible) {
                    MobileBottomBar(barItems, barEvent.item, Modifier.align(Alignment.BottomCenter), navigate)
                }
                // The server's announcements over the screens: the phone's layout, or the tablet's.
                if (announcementsController.isShow.value) {
                    StbAnnouncementsScreenWrapper(announcementsController, if (AppConfigProvider.config.isPhone()) 1 else 2).invoke()
                }
                MobileDialogManagerDialog()
            }
        }
    }
    LaunchedEffect(Unit) {
        activity.viewModel.linkAnnouncementState.collectLatest {
            AnnouncementListCollector(announcementsController).collect(it as AnnouncementList?)
        }
    }
    LaunchedEffect(route) {
        // A route whose screen has not joined the graph keeps the current screen. The view model's
        // route alone is the screen: the graph keeps no back stack, so Back is the screen's own.
        if (navController.graph.findNode(route) != null && navController.currentDestination?.route != route) {
            navController.navigate(route) { popUpTo(navController.graph.id) { inclusive = true } }
        }
    }
}

/**
 * The mobile main frame's screens, one route per MobileUiAppState route, each with its view model
 * from the frame's factory in its back stack entry. Joined so far: LOGIN (the sign-in type, sign-in with username or
 * e-mail, with the PIN, the phone's code, sign-up and password recovery), HOME, TV, LIVE_EVENTS_MAIN, VOD (movies), TV_SHOW, GLOBAL_SEARCH, EPG, CATCH_UP (the tablet's, its player too), MY_LIST_MAIN, SETTINGS (and its QR sign-in scan) and ERROR.
 */
fun NavGraphBuilder.mobileMainGraph(
    exitPipMode: () -> Unit,
    startPipMode: () -> Unit,
    viewModelFactory: ViewModelProvider.Factory,
    exit: () -> Unit,
) {
    composable("root") {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(stringResource(R.string.app_name)) }
    }
    composable(NavigationItems.LOGIN.name) { entry ->
        val model = ViewModelProvider(entry.viewModelStore, viewModelFactory)[MobileLoginViewModel::class.java]
        val route = remember(model) { MobileLoginRoute(model) }
        val state = model.uiState.collectAsState().value
        if (state is LoginDomainState.TypeSelection) {
            val callbackManager = remember { CallbackManager.Factory.create() }
            LoginTypeSelectionScreen(
                credentialTypeClick = { model.changeState(LoginDomainState.CredentialUsPsw()) },
                pinTypeClick = { model.changeState(LoginDomainState.PinCode()) },
                inAppTypeClick = { model.changeState(LoginDomainState.InAppRegistration()) },
                isAppRegEnable = AppConfigProvider.config.isAppRegistrationEnable(),
                socialLoginDto = SocialLoginDto(),
                localFacebookCallbackManager = callbackManager,
                tracker = null,
                facebookClick = route::facebookClick,
                isSignUpButtonEnable = false,
            )
        } else if (state is LoginDomainState.CredentialUsPsw) {
            // The server's error shows in the screen's toast; with sign-in by phone, the phone and e-mail tabs.
            if (AppConfigProvider.config.getIsLoginByPhoneEnabled()) {
                MobileLoginPhoneEmailScreen(state, model::onAction, { context, user, password -> model.onSubmitClick(user, password.orEmpty(), context) }, {}, remember(route) { MobileLoginPhoneAction(model, route) }, {})
            } else {
                MobileLoginCredentialUSPSW(state, {}, {}, { user, password, context -> model.onSubmitClick(user, password, context) }, route::forgotPassword)
            }
        } else if (state is LoginDomainState.PinCode) {
            val pin = remember { mutableStateOf(TextFieldValue("")) }
            MobileLoginTextInputWithSubmitComponent({ text, _ -> model.onPinSubmit(text) }, R.string.stb_login_hint_pin_code, pin.value, { pin.value = it })
        } else if (state is LoginDomainState.VerifyPhone) {
            MobileVerifyPhoneScreen(state.phoneNumber, model::onAction, state.loginStateErrorBlock, route::clearError, state.loginStateErrorBlock?.internalError,
                state.sessionId, state.phoneNumber, 60_000L, null, state)
        } else if (state is LoginDomainState.InAppRegistration) {
            MobileSignUpScreen(state.inAppState, model::onAction, state.loginStateErrorBlock, state.loginStateErrorBlock?.internalError, null, null, route::clearError)
        } else if (state is LoginDomainState.ForgotPassword) {
            ForgotPasswordScreen(state, model::onAction, "", state.loginStateErrorBlock?.errorMessage,
                state.loginStateErrorBlock?.internalError, state.forgotPasswordState, null, {})
        }
    }
    composable(NavigationItems.TV.name) { entry ->
        val model = entry.screenViewModel<MobileTvViewModel>(viewModelFactory)
        MobileTvScreen(model, entry.mediaViewModel(viewModelFactory), exit)
    }
    composable(NavigationItems.LIVE_EVENTS_MAIN.name) { entry ->
        val model = entry.screenViewModel<MobileLiveEventsViewModel>(viewModelFactory)
        MobileLiveEventsScreen(model, entry.mediaViewModel(viewModelFactory), exit)
    }
    composable(NavigationItems.GLOBAL_SEARCH.name) { entry ->
        MobileGlobalSearchScreen(entry.screenViewModel<MobileGlobalSearchViewModel>(viewModelFactory))
    }
    composable(NavigationItems.HOME.name) { entry ->
        val model = entry.screenViewModel<MainScreenViewModel>(viewModelFactory)
        MobileMainScreen(model)
    }
    composable(NavigationItems.MY_LIST_MAIN.name) { entry ->
        val model = entry.screenViewModel<MobileMyListViewModel>(viewModelFactory)
        MobileMyListScreen(model)
    }
    composable(NavigationItems.EPG.name) { entry ->
        val model = entry.screenViewModel<MobileEpgViewModel>(viewModelFactory)
        MobileEpgScreen(model)
    }
    composable(NavigationItems.SETTINGS.name) { entry ->
        val model = entry.screenViewModel<MobileSettingsViewModel>(viewModelFactory)
        MobileSettingsScreen(model, exitPipMode)
    }
    composable(NavigationItems.SETTINGS_QR_CODE.name) { entry ->
        // The QR sign-in scan; leaving it goes back to the settings.
        val model = entry.screenViewModel<MobileSettingsViewModel>(viewModelFactory)
        val back = remember(model) { { _: SettingsDomainState -> model.onAction(BrainAction.NavigateAction(NavigationItems.SETTINGS_QR_CODE, NavigationItems.SETTINGS, NavigationItems.SETTINGS, null, false)) } }
        MobileSettingsQRContent(model, back, model.uiState.value).invoke()
    }
    composable(NavigationItems.VOD.name) { entry ->
        val model = entry.screenViewModel<MobileMoviesViewModel>(viewModelFactory)
        MobileMoviesScreenContent(true, model::onAction, LocalContext.current, model,
            entry.mediaViewModel(viewModelFactory), exit)
    }
    composable(NavigationItems.TV_SHOW.name) { entry ->
        val model = entry.screenViewModel<MobileTvShowViewModel>(viewModelFactory)
        MobileTvShowsScreen(model, entry.mediaViewModel(viewModelFactory), exit)
    }
    composable(NavigationItems.CATCH_UP.name) { entry ->
        MobileCatchupScreen(entry.screenViewModel<StbCatchupViewModel>(viewModelFactory), entry.mediaViewModel(viewModelFactory))
    }
    composable("ERROR") { entry ->
        val model = ViewModelProvider(entry.viewModelStore, viewModelFactory)[MobileErrorViewModel::class.java]
        MobileErrorScreen(model, exit)
    }
}

/** The sign-in screen's "forgot password" entry (the login use case's password recovery) and its codes' error clearing. */
private class MobileLoginRoute(private val model: MobileLoginViewModel) {
    fun forgotPassword() = model.changeState(LoginDomainState.ForgotPassword())

    /** The end of a code's wait (its error's toast): the error clears, and the code can be typed again. */
    fun clearError() = model.onAction(LoginAction.ClearFields())

    /** Facebook's sign-in is not offered: no SocialLoginDto here enables it. */
    @Suppress("UNUSED_PARAMETER")
    fun facebookClick(activity: AppCompatActivity) = Unit
}

/**
 * The phone and e-mail tabs' action, which the screens call without arguments (the forgotten password, Back) and with
 * the phone number's LoginAction (send it a code).
 */
private class MobileLoginPhoneAction(private val model: MobileLoginViewModel, route: MobileLoginRoute) :
    KFunction0<Unit> by route::forgotPassword, (LoginAction) -> Unit {
    override fun invoke(action: LoginAction) = model.onAction(action)
}

/**
 * A route's view model of class [T], taken from its entry's store while the entry composes first
 * (an entry that is leaving still recomposes after its store is gone).
 */
@Composable
private inline fun <reified T> NavBackStackEntry.screenViewModel(viewModelFactory: ViewModelProvider.Factory): T where T : ViewModel, T : LifecycleObserver {
    val store = remember(this) { viewModelStore }
    return store.screenViewModel(viewModelFactory)
}

/**
 * The player view model of a route's entry, taken while the entry composes: the screens ask for it
 * later too (from effects that may outlive the entry), when its store may be gone.
 */
@Composable
private fun NavBackStackEntry.mediaViewModel(viewModelFactory: ViewModelProvider.Factory): () -> MobileMediaViewModel {
    val media = remember(this) { ViewModelProvider(viewModelStore, viewModelFactory)[MobileMediaViewModel::class.java] }
    return remember(media) { { media } }
}
