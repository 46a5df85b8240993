/*
 * Builds the app's object graph by hand. ApplicationComponentImplImpl holds one Provider per
 * shared object, and each is made by single, so its constructor runs on the first get() and every
 * later get() returns that instance. Providers pull their dependencies through other providers'
 * get(), so asking for one object builds whatever it needs, in the order the lambdas call. Feature
 * use cases add themselves to the main frame use case's useCases list when first made, and the
 * presenter's provider forces five of them into existence. Main frame sub-components come from
 * factory functions kept in the companion, which every graph shares.
 */
package com.tordanor.android.di

import android.app.Application
import com.tordanor.android.AnalyticsEngineImpl
import com.tordanor.android.AppConfigImpl
import com.tordanor.android.base_core.domain.global_search.GlobalSearchUseCase
import com.tordanor.android.base_core.domain.main_frame.MainFrameUseCase
import com.tordanor.android.base_core.sse.SseEngine
import com.tordanor.android.base_ui.main_frame.MainFramePresenterImpl
import com.tordanor.android.repository.global_search.GlobalSearchNetSource
import com.tordanor.android.repository.global_search.GlobalSearchRepositoryImpl
import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences
import com.tordanor.android.data_net.analytics.AnalyticApiImpl
import com.tordanor.android.repository.gateways.net.ApiGet
import com.tordanor.android.utils.SystemProviderImpl
import com.tordanor.android.base_core.domain.BaseUseCase
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.catchup_core.CatchupUseCase
import com.tordanor.android.data_db.db.tv.TvDbSourceImpl
import com.tordanor.android.data_db.db.vod.VodDbSourceImpl
import com.tordanor.android.data_net.bundle.BundleApiImpl
import com.tordanor.android.data_net.carousels.CarouselsApiImpl
import com.tordanor.android.data_net.vod.VodApiImpl
import com.tordanor.android.live_events_core.LiveEventsUseCase
import com.tordanor.android.live_events_ui.presentation.stb.StbLiveEventsViewModel
import com.tordanor.android.mainscreen_core.MainScreenUseCase
import com.tordanor.android.mainscreen_ui.presentation.MainScreenViewModel
import com.tordanor.android.mainscreen_ui.presentation.atb.StbMainViewModel
import com.tordanor.android.my_list_core.MyListUseCase
import com.tordanor.android.my_list_ui.stb.StbMyListViewModel
import com.tordanor.android.repository.bundle.BundleNetSource
import com.tordanor.android.repository.bundle.BundleRepositoryImpl
import com.tordanor.android.repository.carousels.repository.CarouselsRepositoryImpl
import com.tordanor.android.repository.live_event.LiveEventNetSource
import com.tordanor.android.repository.live_event.LiveEventRepositoryImpl
import com.tordanor.android.repository.main_screen.MainScreenNetSource
import com.tordanor.android.repository.main_screen.MainScreenRepositoryImpl
import com.tordanor.android.repository.my_list.MyListRepositoryImpl
import com.tordanor.android.repository.partner_product.PartnerProductNetSource
import com.tordanor.android.repository.partner_product.PartnersContentRepository
import com.tordanor.android.repository.tv.data_source.TvNetDataSource
import com.tordanor.android.repository.tv.repository.TVRepositoryImpl
import com.tordanor.android.repository.vod.data_source.VodNetDataSource
import com.tordanor.android.repository.vod.repository.VodRepositoryImpl
import com.tordanor.android.vod_core.movies.MoviesUseCase
import com.tordanor.android.vod_core.tv_show.TvShowUseCase
import com.tordanor.android.vod_ui.presentation.mobile.movies.MobileMoviesViewModel
import com.tordanor.android.vod_ui.presentation.mobile.tv_show.MobileTvShowViewModel
import com.tordanor.android.vod_ui.presentation.stb.movies.StbMoviesViewModel
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.StbTvShowViewModel
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.catchup_ui.presentation.stb.StbCatchupViewModel
import com.tordanor.android.tv_ui.presentation.stb.StbTvViewModel
import com.tordanor.android.epg_core.EpgUseCase
import com.tordanor.android.epg_ui.presentation.mobile.MobileEpgViewModel
import com.tordanor.android.epg_ui.presentation.stb.StbEpgViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The hand-written graph in the shape of the generated one the code names: each provider makes its
 * instance once. Features add their repositories, use cases, presenters and view model factories
 * here as they are joined.
 */
class DaggerApplicationComponentImpl private constructor() {

    /**
     * One instance is one graph: its providers are instance fields, so a second create() yields
     * separate singletons, while the companion's factory vars stay common to both. The provider
     * lambdas only run on get(), which is why they may name providers declared further down; no
     * get() may run while the constructor is still assigning the fields.
     */
    class ApplicationComponentImplImpl(val application: Application) : ApplicationComponentImpl {

        val provideSystemProvider: Provider<SystemProviderImpl> = single { SystemProviderImpl(application) }

        override val provideSharedPreferencesProvider: Provider<TordanorSharedPreferences> =
            single { TordanorSharedPreferences(application) }

        val provideAppConfigProvider: Provider<AppConfigImpl> =
            single { AppConfigImpl(provideSystemProvider.get(), provideSharedPreferencesProvider.get()) }

        /** The operator's API at the config's instance URL (StartActivity rebuilds it after the remote config). */
        override val provideApiProvider: Provider<ApiGet> = single {
            // The preferences instance is fetched here, outside the token lambda, so sessionToken
            // is read whenever ApiGet calls the lambda and is not fixed at construction.
            val preferences = provideSharedPreferencesProvider.get()
            // The instance URL is read once, on the first get(); an empty one falls back to
            // DEFAULT_INSTANCE_URL, and a later change to instanceUrl does not reach this cached
            // ApiGet.
            ApiGet(provideSystemProvider.get().instanceUrl.ifEmpty { DEFAULT_INSTANCE_URL }) { preferences.sessionToken }
        }

        /** The statistics backend: the stored analytics service URL, else the instance's own endpoint. */
        val provideAnalyticApiProvider: Provider<AnalyticApiImpl> = single {
            // An empty stored analyticsServiceUrl passes ANALYTICS_PATH, the relative
            // "api/analytics", to AnalyticApiImpl together with the shared ApiGet; a non-empty one
            // is passed as it stands.
            AnalyticApiImpl(provideApiProvider.get(), provideSharedPreferencesProvider.get().analyticsServiceUrl.ifEmpty { ANALYTICS_PATH })
        }

        val provideAnalyticsEngineProvider: Provider<AnalyticsEngineImpl> =
            single { AnalyticsEngineImpl(provideAnalyticApiProvider.get(), application) }

        // Features' repositories, use cases and presenters join here (tv, vod, epg, catch-up, login...).

        // Main frames: the master brain (features' use cases add themselves to its useCases), its presenter, search.
        val provideMainFrameUseCaseProvider: Provider<MainFrameUseCase> = single {
            // The login check is a lambda over this preferences instance, evaluated each time the
            // use case calls it: a null or empty sessionToken gives false, anything else true.
            val preferences = provideSharedPreferencesProvider.get()
            // Getting the brain also builds the TV repository and the SSE engine, and through the
            // engine the app config; the brain follows the engine's events before any caller
            // receives it.
            MainFrameUseCase({ !preferences.sessionToken.isNullOrEmpty() }, AnnouncementsRepositoryImpl(provideApiProvider.get()), provideTvRepositoryProvider.get())
                .also { it.followSseEvents(provideSseEngineProvider.get().events) }
        }

        /** The server's event stream, which the use cases open while they await a purchase (SseEngineProvider). */
        val provideSseEngineProvider: Provider<SseEngine> = single {
            val api = provideApiProvider.get()
            // The base URL goes in as a lambda over the shared ApiGet, so the engine reads
            // api.baseUrl whenever it calls it; the HTTP client is that ApiGet's own.
            SseEngine(api.httpClient, { api.baseUrl }, provideAppConfigProvider.get().getSseParams())
        }
        // The frame's presenter comes first: the brain's screen use cases join it then, before any
        // navigation hands them its item.
        val provideMainFramePresenterProvider: Provider<MainFramePresenterImpl> = single {
            MainFramePresenterImpl(provideMainFrameUseCaseProvider.get()).also {
                // get() is called only for its side effect: on its first get(), each of these five
                // providers adds its use case to the brain's useCases. Later requests for the
                // cached presenter run none of this again.
                listOf(provideMoviesUseCaseProvider, provideTvShowUseCaseProvider, provideLiveEventsUseCaseProvider, provideMyListUseCaseProvider,
                    provideCatchupUseCaseProvider)
                    .forEach { it.get() }
            }
        }
        val provideGlobalSearchUseCaseProvider: Provider<GlobalSearchUseCase> = single {
            // The search use case joins the brain's useCases only when something first asks for
            // it; the STB frame does, through provideGlobalSearchPresenter.
            GlobalSearchUseCase(provideMainFrameUseCaseProvider.get(), GlobalSearchRepositoryImpl(GlobalSearchNetSource(provideApiProvider.get())))
                .also { provideMainFrameUseCaseProvider.get().useCases.add(it) }
        }

        // home/live events/my list: the repositories the home, live events and my-list use cases
        // read, and their view models, made with the main frame's brain (and, for home, the use
        // cases its rows' items act on).
        val provideLiveEventRepositoryProvider: Provider<LiveEventRepositoryImpl> =
            single { LiveEventRepositoryImpl(LiveEventNetSource(provideApiProvider.get())) }

        val provideMainScreenRepositoryProvider: Provider<MainScreenRepositoryImpl> = single {
            val api = provideApiProvider.get()
            val preferences = provideSharedPreferencesProvider.get()
            val bundles = BundleRepositoryImpl(BundleNetSource(BundleApiImpl(api)))
            val carousels = CarouselsRepositoryImpl(CarouselsApiImpl(api), preferences)
            // This repository gets its own TVRepositoryImpl and VodRepositoryImpl, apart from the
            // ones provideTvRepositoryProvider and provideVodRepositoryProvider give. Inside it,
            // one bundle repository serves TV, VOD and the screen, and one carousel repository
            // serves VOD and the screen.
            MainScreenRepositoryImpl(
                MainScreenNetSource(api),
                TVRepositoryImpl(TvNetDataSource(api), TvDbSourceImpl(application), preferences, bundles),
                VodRepositoryImpl(VodNetDataSource(VodApiImpl(api)), VodDbSourceImpl(application), preferences, carousels, bundles),
                carousels,
                bundles,
                provideLiveEventRepositoryProvider.get(),
                PartnersContentRepository(PartnerProductNetSource(api)),
            )
        }

        // The live events and my list use cases are the brain's, as TV's are: a screen opened with
        // an item (from home, search, my list) finds it in the navigation's setup event.
        val provideLiveEventsUseCaseProvider: Provider<LiveEventsUseCase> = single {
            // Cached by single, so the STB and mobile live events view models share this one use
            // case, and it is added to useCases once.
            LiveEventsUseCase(provideLiveEventRepositoryProvider.get(), provideMainFrameUseCaseProvider.get())
                .also { provideMainFrameUseCaseProvider.get().useCases.add(it) }
        }
        val provideMyListUseCaseProvider: Provider<MyListUseCase> = single {
            // My list reads through the main screen repository singleton, so its first get() also
            // builds that repository and all its parts.
            MyListUseCase(provideMainFrameUseCaseProvider.get(), MyListRepositoryImpl(provideMainScreenRepositoryProvider.get()))
                .also { provideMainFrameUseCaseProvider.get().useCases.add(it) }
        }

        /**
         * Each of these makes a new view model per call; whatever keeps one view model alive is
         * the caller's store.
         */
        fun stbLiveEventsViewModel(): StbLiveEventsViewModel = StbLiveEventsViewModel(provideLiveEventsUseCaseProvider.get())

        fun stbMyListViewModel(): StbMyListViewModel = StbMyListViewModel(provideMyListUseCaseProvider.get())

        /**
         * Every call makes a new MainScreenUseCase over the cached main screen repository and the
         * brain passed in; the other use cases are used as the caller gives them.
         */
        fun stbMainViewModel(
            brain: MasterBrain, tvUseCase: TvUseCase, moviesUseCase: BaseUseCase, tvShowUseCase: BaseUseCase, catchupUseCase: CatchupUseCase,
        ): StbMainViewModel = StbMainViewModel(
            MainScreenUseCase(provideMainScreenRepositoryProvider.get(), provideSystemProvider.get(), brain),
            tvUseCase, moviesUseCase, tvShowUseCase, catchupUseCase,
        )

        fun mainScreenViewModel(brain: MasterBrain, tvUseCase: TvUseCase, moviesUseCase: BaseUseCase, tvShowUseCase: BaseUseCase): MainScreenViewModel =
            MainScreenViewModel(MainScreenUseCase(provideMainScreenRepositoryProvider.get(), provideSystemProvider.get(), brain), tvUseCase, moviesUseCase, tvShowUseCase)

        // tv/epg/catch-up: the TV repository (channels, guide, catch-up, watched periods, bundles), the
        // channel selection the three areas share, their use cases (reporting to the main frame's brain,
        // which passes its actions on to them) and the factory of their screens' view models.
        val provideTvRepositoryProvider: Provider<TVRepositoryImpl> = single {
            val api = provideApiProvider.get()
            // The TV use cases' repository, with its own bundle repository, not the one inside the
            // main screen repository.
            TVRepositoryImpl(TvNetDataSource(api), TvDbSourceImpl(application), provideSharedPreferencesProvider.get(), BundleRepositoryImpl(BundleNetSource(BundleApiImpl(api))))
        }
        /**
         * One instance for the graph; the TV, EPG and catch-up providers below all pass this same
         * object.
         */
        val provideChannelModelProvider: Provider<ChannelModel> = single { ChannelModel() }
        val provideTvUseCaseProvider: Provider<TvUseCase> = single {
            // Each TV-area use case adds itself to the brain's useCases on first get(). Only
            // catch-up is forced by the presenter's provider, so TV and EPG join when a screen
            // first asks for them.
            TvUseCase(provideMainFrameUseCaseProvider.get(), provideChannelModelProvider.get(), provideTvRepositoryProvider.get())
                .also { provideMainFrameUseCaseProvider.get().useCases.add(it) }
        }
        val provideEpgUseCaseProvider: Provider<EpgUseCase> = single {
            EpgUseCase(provideMainFrameUseCaseProvider.get(), provideChannelModelProvider.get(), provideTvRepositoryProvider.get())
                .also { provideMainFrameUseCaseProvider.get().useCases.add(it) }
        }
        val provideCatchupUseCaseProvider: Provider<CatchupUseCase> = single {
            CatchupUseCase(provideMainFrameUseCaseProvider.get(), provideChannelModelProvider.get(), provideTvRepositoryProvider.get())
                .also { provideMainFrameUseCaseProvider.get().useCases.add(it) }
        }
        /**
         * The when compares Class objects for equality, so only these exact classes match; a
         * subclass falls to else and throws IllegalArgumentException. The unchecked cast to T
         * holds because each branch builds the class it matched. Example: StbEpgViewModel gets the
         * EPG and TV use case singletons.
         */
        val provideTvViewModelFactory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
                StbTvViewModel::class.java -> StbTvViewModel(provideTvUseCaseProvider.get())
                StbCatchupViewModel::class.java -> StbCatchupViewModel(provideCatchupUseCaseProvider.get(), provideTvUseCaseProvider.get())
                MobileEpgViewModel::class.java -> MobileEpgViewModel(provideEpgUseCaseProvider.get(), provideTvUseCaseProvider.get())
                StbEpgViewModel::class.java -> StbEpgViewModel(provideEpgUseCaseProvider.get(), provideTvUseCaseProvider.get())
                else -> throw IllegalArgumentException("Not a TV/EPG/catch-up view model: $modelClass")
            } as T
        }

        // vod: movies and TV shows over one VOD repository.
        val provideVodRepositoryProvider: Provider<VodRepositoryImpl> = single {
            val api = provideApiProvider.get()
            val preferences = provideSharedPreferencesProvider.get()
            val bundles = BundleRepositoryImpl(BundleNetSource(BundleApiImpl(api)))
            // Like the TV repository, this one builds its own bundle and carousel repositories
            // instead of reusing the main screen repository's.
            VodRepositoryImpl(VodNetDataSource(VodApiImpl(api)), VodDbSourceImpl(application), preferences, CarouselsRepositoryImpl(CarouselsApiImpl(api), preferences), bundles)
        }

        // The movies and TV shows screens' use cases are the brain's (the home keeps its own).
        val provideMoviesUseCaseProvider: Provider<MoviesUseCase> = single {
            // The presenter's provider forces this one, so it exists and sits in useCases as soon
            // as a main frame's view model is made.
            MoviesUseCase(provideVodRepositoryProvider.get(), provideMainFrameUseCaseProvider.get())
                .also { provideMainFrameUseCaseProvider.get().useCases.add(it) }
        }
        val provideTvShowUseCaseProvider: Provider<TvShowUseCase> = single {
            TvShowUseCase(provideVodRepositoryProvider.get(), provideMainFrameUseCaseProvider.get())
                .also { provideMainFrameUseCaseProvider.get().useCases.add(it) }
        }

        /**
         * These four make a new view model per call, and mobile and STB screens share one movies
         * or TV show use case instance.
         */
        fun mobileMoviesViewModel(): MobileMoviesViewModel = MobileMoviesViewModel(provideMoviesUseCaseProvider.get())

        fun stbMoviesViewModel(): StbMoviesViewModel = StbMoviesViewModel(provideMoviesUseCaseProvider.get())

        fun stbTvShowViewModel(): StbTvShowViewModel = StbTvShowViewModel(provideTvShowUseCaseProvider.get())

        fun mobileTvShowViewModel(): MobileTvShowViewModel = MobileTvShowViewModel(provideTvShowUseCaseProvider.get())

        /**
         * Both methods return a new MainFrameSubComponentImpl on every call and cache nothing. The
         * object is the same kind either way; the caller picks the STB or mobile part by which
         * provide method it uses.
         */
        override fun provideMainFrameComponent(): MainFrameSubComponent = MainFrameSubComponentImpl(this)

        override fun provideMainFrameSubComponent(): MainFrameSubComponent = MainFrameSubComponentImpl(this)
    }

    /** The main frames' sub-components are made by the factories the main frames register. */
    class MainFrameSubComponentImpl(val applicationComponent: ApplicationComponentImplImpl) : MainFrameSubComponent {
        /**
         * The factory is read from the companion at call time, so replacing stbComponentFactory
         * changes what components already handed out return. A null factory makes error() throw
         * IllegalStateException, and each call builds a new sub-component.
         */
        override fun provideStbComponent(): Any =
            stbComponentFactory?.invoke(applicationComponent) ?: error("The STB main frame's sub-component is not joined yet")

        override fun provideMobileComponent(): Any =
            mobileComponentFactory?.invoke(applicationComponent) ?: error("The mobile main frame's sub-component is not joined yet")
    }

    companion object {
        /** Until the remote config names the instance, the API points here (an unreachable local address). */
        const val DEFAULT_INSTANCE_URL = "http://localhost/"
        const val ANALYTICS_PATH = "api/analytics"

        /**
         * Mutable and shared by every graph; setting either factory to null makes the matching
         * provide method fail with its message.
         */
        var stbComponentFactory: ((ApplicationComponentImplImpl) -> Any)? = { StbMainFrameSubComponentImpl(it) }
        var mobileComponentFactory: ((ApplicationComponentImplImpl) -> Any)? = { MobileMainFrameSubComponentImpl(it) }

        /**
         * The new graph has none of its objects built yet; each is made only when its provider is
         * first asked.
         */
        fun create(application: Application): ApplicationComponentImplImpl = ApplicationComponentImplImpl(application)

        private fun <T> single(make: () -> T): Provider<T> {
            // value is a local delegated property captured by the returned Provider, so every
            // get() reads the same lazy. Kotlin's default lazy is synchronized, so concurrent
            // first calls still run make once. If make throws, nothing is stored and the next
            // get() tries again.
            val value by lazy(make)
            return Provider { value }
        }
    }
}
