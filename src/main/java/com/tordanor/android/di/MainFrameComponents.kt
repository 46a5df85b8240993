/*
 * Connects the graph to the screens. Each main frame's sub-component gives its activity a
 * FrameViewModelFactory, which makes the frame's own view model itself and sends every other class
 * to makeScreenViewModel. That function picks a constructor by exact class, builds most models
 * over the graph's cached use cases and some over use cases made per call, and passes unknown
 * classes to the TV view model factory. screenViewModel fetches a model from a store and ties it
 * to the composition's lifecycle. The announcements repository built for the main frame use case,
 * and its Retrofit interface, are defined here too.
 */
package com.tordanor.android.di

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.announcement.AnnouncementList
import com.tordanor.android.base_core.domain.announcement.AnnouncementsRepository
import com.tordanor.android.repository.gateways.net.ApiGet
import retrofit2.Response
import retrofit2.http.GET
import androidx.lifecycle.ViewModelProvider
import com.tordanor.android.base_core.domain.bundles.BundleUseCase
import com.tordanor.android.base_core.domain.login.LoginUseCase
import com.tordanor.android.base_ui.bundles.mobile.MobileBundleViewModel
import com.tordanor.android.base_ui.bundles.stb.StbBundleViewModel
import com.tordanor.android.base_ui.global_search.mobile.MobileGlobalSearchViewModel
import com.tordanor.android.base_ui.global_search.stb.StbGlobalSearchViewModel
import com.tordanor.android.base_ui.stb.net_diagnostic.ApiConnectionEngine
import com.tordanor.android.data_net.bundle.BundleApiImpl
import com.tordanor.android.error_core.ErrorUseCase
import com.tordanor.android.error_feature.presentation.mobile.MobileErrorViewModel
import com.tordanor.android.error_feature.presentation.stb.StbErrorViewModel
import com.tordanor.android.live_events_core.LiveEventsUseCase
import com.tordanor.android.live_events_ui.presentation.mobile.MobileLiveEventsViewModel
import com.tordanor.android.live_events_ui.presentation.stb.StbLiveEventsViewModel
import com.tordanor.android.live_events_ui.presenter.LiveEventsPresenter
import com.tordanor.android.login_ui.presentation.mobile.MobileLoginViewModel
import com.tordanor.android.login_ui.presentation.stb.StbLoginViewModel
import com.tordanor.android.mainscreen_ui.presentation.MainScreenViewModel
import com.tordanor.android.mainscreen_ui.presentation.atb.StbMainViewModel
import com.tordanor.android.my_list_core.MyListUseCase
import com.tordanor.android.my_list_ui.mobile.MobileMyListViewModel
import com.tordanor.android.my_list_ui.stb.StbMyListViewModel
import com.tordanor.android.repository.bundle.BundleNetSource
import com.tordanor.android.repository.bundle.BundleRepositoryImpl
import com.tordanor.android.repository.login.LoginRepositoryImpl
import com.tordanor.android.repository.my_list.MyListRepositoryImpl
import com.tordanor.android.repository.settings.SettingsRepositoryImpl
import com.tordanor.android.settings_core.SettingsUseCase
import com.tordanor.android.settings_ui.presentation.mobile.MobileSettingsViewModel
import com.tordanor.android.settings_ui.presentation.stb.StbSettingsViewModel
import com.tordanor.android.tv_ui.presentation.mobile.MobileTvViewModel
import com.tordanor.android.tv_ui.presenter.LivePresenterUI
import com.tordanor.android.vod_core.movies.MoviesUseCase
import com.tordanor.android.vod_core.tv_show.TvShowUseCase
import com.tordanor.android.vod_ui.presentation.mobile.movies.MobileMoviesViewModel
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.MobileTvShowViewModel
import com.tordanor.android.vod_ui.presentation.stb.movies.StbMoviesViewModel
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.StbTvShowViewModel
import com.tordanor.media_ui.presentation.mobile.MobileMediaViewModel
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import com.tordanor.android.base_core.domain.finger_print.FingerPrintManager
import com.tordanor.android.base_ui.global_search.GlobalSearchPresenter
import com.tordanor.android.base_ui.main_frame.MainFramePresenterImpl
import com.tordanor.android.di.DaggerApplicationComponentImpl.ApplicationComponentImplImpl
import com.tordanor.android.ui_mobile.MobileMainFrameViewModel
import com.tordanor.android.ui_mobile.MobileSingleActivity
import com.tordanor.android.ui_mobile.di.MobileMainFrameSubComponent
import com.tordanor.android.ui_stb.mainframe.StbMainFrameViewModel
import com.tordanor.android.ui_stb.mainframe.StbSingleActivity
import com.tordanor.android.ui_stb.mainframe.di.StbMainFrameSubComponent

/** A screen's view model of class [T] from this store, observing the screen's lifecycle. */
@Composable
inline fun <reified T> ViewModelStore.screenViewModel(factory: ViewModelProvider.Factory): T where T : ViewModel, T : LifecycleObserver {
    // The store keeps one model per class, so later calls with the same store, recompositions
    // included, return the first instance and the factory runs once.
    val model = ViewModelProvider(this, factory)[T::class.java]
    LocalLifecycleOwner.current.lifecycle.addObserver(model)
    return model
}

/**
 * The factory a main frame hands its screens: the frame's own view model from makeFrame, every
 * other view model the screens ask for by class from the application's graph.
 */
class FrameViewModelFactory(
    private val app: ApplicationComponentImplImpl,
    private val frameClass: Class<out ViewModel>,
    private val makeFrame: () -> ViewModel,
) : ViewModelProvider.Factory {
    /**
     * The frame class is matched by equality, not by subtype. The unchecked cast holds because
     * makeFrame builds a frameClass instance and makeScreenViewModel builds the class it is given.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        (if (modelClass == frameClass) makeFrame() else app.makeScreenViewModel(modelClass)) as T
}

/** The screens' view models, each over its feature's use case reporting to the main frame's brain. */
internal fun ApplicationComponentImplImpl.makeScreenViewModel(modelClass: Class<out ViewModel>): ViewModel {
    // brain, api and vod are fetched on every call whatever the class, so the first call builds
    // the VOD repository even for a screen that never uses it.
    val brain = provideMainFrameUseCaseProvider.get()
    val api = provideApiProvider.get()
    val vod = provideVodRepositoryProvider.get()
    // Lazy, so a SettingsUseCase is built only for the two settings classes; each such call gets a
    // new one, with new settings and login repositories.
    val settingsUseCase by lazy {
        SettingsUseCase(brain, SettingsRepositoryImpl(api, provideSharedPreferencesProvider.get()), provideLoginRepository())
            .apply {
                val preferences = provideSharedPreferencesProvider.get()
                // The stores are bound references to this preferences instance's setters, so the
                // use case's choices are written through to shared preferences.
                timeFormatStore = preferences::setTimeFormat
                navBarOrientationStore = preferences::setVerticalNavBar
                languageStores = mapOf(
                    SettingsUseCase.LANGUAGE_UI to preferences::setStoredLanguage,
                    SettingsUseCase.LANGUAGE_AUDIO to preferences::setDefaultAudioLang,
                    SettingsUseCase.LANGUAGE_SUBTITLES to preferences::setDefaultSubsTrack,
                )
            }
    }
    // Classes absent here go to provideTvViewModelFactory, which serves four TV, EPG and catch-up
    // classes and throws IllegalArgumentException for the rest; StbTvViewModel, for example, is
    // built there over the TV use case singleton.
    return when (modelClass) {
        StbMediaViewModel::class.java -> StbMediaViewModel()
        MobileMediaViewModel::class.java -> MobileMediaViewModel()
        StbGlobalSearchViewModel::class.java -> StbGlobalSearchViewModel(provideGlobalSearchUseCaseProvider.get())
        MobileGlobalSearchViewModel::class.java -> MobileGlobalSearchViewModel(provideGlobalSearchUseCaseProvider.get())
        // Each bundle view model gets its own BundleUseCase and bundle repository, shared with no
        // other screen.
        StbBundleViewModel::class.java -> StbBundleViewModel(BundleUseCase(brain, BundleRepositoryImpl(BundleNetSource(BundleApiImpl(api)))))
        MobileBundleViewModel::class.java -> MobileBundleViewModel(BundleUseCase(brain, BundleRepositoryImpl(BundleNetSource(BundleApiImpl(api)))))
        // The home's movies and TV show use cases are new on every call, and this code does not
        // add them to the brain's useCases; TV and catch-up are the providers' singletons.
        StbMainViewModel::class.java -> stbMainViewModel(
            brain, provideTvUseCaseProvider.get(), MoviesUseCase(vod, brain), TvShowUseCase(vod, brain), provideCatchupUseCaseProvider.get(),
        )
        MainScreenViewModel::class.java -> mainScreenViewModel(brain, provideTvUseCaseProvider.get(), MoviesUseCase(vod, brain), TvShowUseCase(vod, brain))
        StbMyListViewModel::class.java -> stbMyListViewModel()
        MobileMyListViewModel::class.java -> MobileMyListViewModel(provideMyListUseCaseProvider.get())
        StbLiveEventsViewModel::class.java -> stbLiveEventsViewModel()
        // The one use case goes to both the view model and its presenter.
        MobileLiveEventsViewModel::class.java -> provideLiveEventsUseCaseProvider.get()
            .let { MobileLiveEventsViewModel(it, LiveEventsPresenter(it)) }
        StbMoviesViewModel::class.java -> stbMoviesViewModel()
        MobileMoviesViewModel::class.java -> mobileMoviesViewModel()
        StbTvShowViewModel::class.java -> stbTvShowViewModel()
        MobileTvShowViewModel::class.java -> mobileTvShowViewModel()
        MobileTvViewModel::class.java -> MobileTvViewModel(provideTvUseCaseProvider.get(), LivePresenterUI())
        StbSettingsViewModel::class.java -> StbSettingsViewModel(settingsUseCase, ApiConnectionEngine(api))
        MobileSettingsViewModel::class.java -> MobileSettingsViewModel(settingsUseCase)
        MobileLoginViewModel::class.java -> MobileLoginViewModel(LoginUseCase(brain, provideLoginRepository()))
        StbLoginViewModel::class.java -> StbLoginViewModel(LoginUseCase(brain, provideLoginRepository()))
        // AppConfigProvider.config is evaluated when these references are made, so the bound
        // getters read whichever config is set at that moment.
        StbErrorViewModel::class.java -> StbErrorViewModel(ErrorUseCase(brain, AppConfigProvider.config::getSerial, AppConfigProvider.config::getMacAddress))
        MobileErrorViewModel::class.java -> MobileErrorViewModel(ErrorUseCase(brain, AppConfigProvider.config::getSerial, AppConfigProvider.config::getMacAddress))
        else -> provideTvViewModelFactory.create(modelClass)
    }
}

/**
 * Builds a new login repository on each call, so login and settings view models never share one.
 */
internal fun ApplicationComponentImplImpl.provideLoginRepository(): LoginRepositoryImpl =
    LoginRepositoryImpl(provideApiProvider.get(), provideSharedPreferencesProvider.get())

/** The STB main frame's graph over the application's. */
class StbMainFrameSubComponentImpl(private val app: ApplicationComponentImplImpl) : StbMainFrameSubComponent {
    override fun inject(activity: StbSingleActivity) {
        val factory = FrameViewModelFactory(app, StbMainFrameViewModel::class.java) {
            // The frame view model is built on the presenter singleton, so both main frames would
            // drive the same presenter and brain. The STB one also gets a new FingerPrintManager
            // and a new global search presenter.
            StbMainFrameViewModel(app.provideMainFramePresenterProvider.get(), FingerPrintManager(), app.provideGlobalSearchPresenter())
        }
        activity.viewModelFactory = factory
        // ViewModelProvider over the activity's own store returns the model it already holds after
        // a configuration change, so makeFrame runs only when the store has none.
        activity.viewModel = ViewModelProvider(activity, factory)[StbMainFrameViewModel::class.java]
        // Each inject adds the model to the new activity's lifecycle, so a retained model observes
        // each activity instance that takes it.
        activity.lifecycle.addObserver(activity.viewModel)
    }
}

/** The mobile main frame's graph over the application's. */
class MobileMainFrameSubComponentImpl(private val app: ApplicationComponentImplImpl) : MobileMainFrameSubComponent {
    override fun inject(activity: MobileSingleActivity) {
        val factory = FrameViewModelFactory(app, MobileMainFrameViewModel::class.java) { MobileMainFrameViewModel(app.provideMainFramePresenterProvider.get()) }
        activity.viewModelFactory = factory
        activity.viewModel = ViewModelProvider(activity, factory)[MobileMainFrameViewModel::class.java]
        activity.lifecycle.addObserver(activity.viewModel)
    }
}

/** The global search presenter over the application's global search use case, once that joins. */
internal fun ApplicationComponentImplImpl.provideGlobalSearchPresenter(): GlobalSearchPresenter =
    GlobalSearchPresenter(provideGlobalSearchUseCaseProvider.get())

/** The announcements call of the operator's API. */
class AnnouncementsRepositoryImpl(private val apiGet: ApiGet) : AnnouncementsRepository {
    // A getter with no backing field, so every access asks apiGet for the service again instead of
    // keeping one from construction.
    private val service: AnnouncementsService get() = apiGet.service(AnnouncementsService::class.java)

    // The Retrofit call runs inside apiGet.request, and that DataResult is returned as it stands.
    override suspend fun getAnnouncements(): DataResult<AnnouncementList> = apiGet.request { service.announcements() }
}

interface AnnouncementsService {
    /**
     * A relative path with no leading slash, so Retrofit resolves it against the base URL's path.
     * A suspend function returning Response yields the response for any HTTP status and throws on
     * failures such as network errors.
     */
    @GET("api/announcements")
    suspend fun announcements(): Response<AnnouncementList>
}
