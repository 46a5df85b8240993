package com.tordanor.android.di

import android.app.Application
import com.tordanor.android.AnalyticsEngineImpl
import com.tordanor.android.AppConfigImpl
import com.tordanor.android.base_core.domain.global_search.GlobalSearchUseCase
import com.tordanor.android.base_core.domain.main_frame.MainFrameUseCase
import com.tordanor.android.base_ui.main_frame.MainFramePresenterImpl
import com.tordanor.android.repository.global_search.GlobalSearchNetSource
import com.tordanor.android.repository.global_search.GlobalSearchRepositoryImpl
import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences
import com.tordanor.android.data_net.analytics.AnalyticApiImpl
import com.tordanor.android.repository.gateways.net.ApiGet
import com.tordanor.android.utils.SystemProviderImpl
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.catchup_core.CatchupUseCase
import com.tordanor.android.catchup_ui.presentation.stb.StbCatchupViewModel
import com.tordanor.android.data_db.db.tv.TvDbSourceImpl
import com.tordanor.android.data_net.bundle.BundleApiImpl
import com.tordanor.android.repository.bundle.BundleNetSource
import com.tordanor.android.repository.bundle.BundleRepositoryImpl
import com.tordanor.android.repository.tv.data_source.TvNetDataSource
import com.tordanor.android.repository.tv.repository.TVRepositoryImpl
import com.tordanor.android.tv_core.TvUseCase
import com.tordanor.android.tv_ui.presentation.stb.StbTvViewModel
import com.tordanor.android.epg_core.EpgUseCase
import com.tordanor.android.epg_ui.presentation.mobile.MobileEpgViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The hand-written graph in the shape of the generated one the code names: each provider makes its
 * instance once. Features add their repositories, use cases, presenters and view model factories
 * here as they are joined.
 */
class DaggerApplicationComponentImpl private constructor() {

    class ApplicationComponentImplImpl(val application: Application) : ApplicationComponentImpl {

        val provideSystemProvider: Provider<SystemProviderImpl> = single { SystemProviderImpl(application) }

        override val provideSharedPreferencesProvider: Provider<TordanorSharedPreferences> =
            single { TordanorSharedPreferences(application) }

        val provideAppConfigProvider: Provider<AppConfigImpl> =
            single { AppConfigImpl(provideSystemProvider.get(), provideSharedPreferencesProvider.get()) }

        /** The operator's API at the config's instance URL (StartActivity rebuilds it after the remote config). */
        override val provideApiProvider: Provider<ApiGet> = single {
            val preferences = provideSharedPreferencesProvider.get()
            ApiGet(provideSystemProvider.get().instanceUrl.ifEmpty { DEFAULT_INSTANCE_URL }) { preferences.sessionToken }
        }

        /** The statistics backend: the stored analytics service URL, else the instance's own endpoint. */
        val provideAnalyticApiProvider: Provider<AnalyticApiImpl> = single {
            AnalyticApiImpl(provideApiProvider.get(), provideSharedPreferencesProvider.get().analyticsServiceUrl.ifEmpty { ANALYTICS_PATH })
        }

        val provideAnalyticsEngineProvider: Provider<AnalyticsEngineImpl> =
            single { AnalyticsEngineImpl(provideAnalyticApiProvider.get(), application) }

        // Features' repositories, use cases and presenters join here (tv, vod, epg, catch-up, login...).

        // Main frames: the master brain (features' use cases add themselves to its useCases), its presenter, search.
        val provideMainFrameUseCaseProvider: Provider<MainFrameUseCase> = single {
            val preferences = provideSharedPreferencesProvider.get()
            MainFrameUseCase({ !preferences.sessionToken.isNullOrEmpty() }, AnnouncementsRepositoryImpl(provideApiProvider.get()), null)
        }
        val provideMainFramePresenterProvider: Provider<MainFramePresenterImpl> =
            single { MainFramePresenterImpl(provideMainFrameUseCaseProvider.get()) }
        val provideGlobalSearchUseCaseProvider: Provider<GlobalSearchUseCase> = single {
            GlobalSearchUseCase(provideMainFrameUseCaseProvider.get(), GlobalSearchRepositoryImpl(GlobalSearchNetSource(provideApiProvider.get())))
                .also { provideMainFrameUseCaseProvider.get().useCases.add(it) }
        }

        // tv/epg/catch-up: the TV repository (channels, guide, catch-up, watched periods, bundles), the
        // channel selection the three areas share, their use cases (reporting to the main frame's brain,
        // which passes its actions on to them) and the factory of their screens' view models.
        val provideTvRepositoryProvider: Provider<TVRepositoryImpl> = single {
            val api = provideApiProvider.get()
            TVRepositoryImpl(TvNetDataSource(api), TvDbSourceImpl(application), provideSharedPreferencesProvider.get(), BundleRepositoryImpl(BundleNetSource(BundleApiImpl(api))))
        }
        val provideChannelModelProvider: Provider<ChannelModel> = single { ChannelModel() }
        val provideTvUseCaseProvider: Provider<TvUseCase> = single {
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
        val provideTvViewModelFactory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
                StbTvViewModel::class.java -> StbTvViewModel(provideTvUseCaseProvider.get())
                StbCatchupViewModel::class.java -> StbCatchupViewModel(provideCatchupUseCaseProvider.get(), provideTvUseCaseProvider.get())
                MobileEpgViewModel::class.java -> MobileEpgViewModel(provideEpgUseCaseProvider.get(), provideTvUseCaseProvider.get())
                else -> throw IllegalArgumentException("Not a TV/EPG/catch-up view model: $modelClass")
            } as T
        }

        override fun provideMainFrameComponent(): MainFrameSubComponent = MainFrameSubComponentImpl(this)

        override fun provideMainFrameSubComponent(): MainFrameSubComponent = MainFrameSubComponentImpl(this)
    }

    /**
     * The main frames' sub-components are made by the factories the main frames register (issue 13
     * joins StbMainFrameSubComponent and MobileMainFrameSubComponent).
     */
    class MainFrameSubComponentImpl(val applicationComponent: ApplicationComponentImplImpl) : MainFrameSubComponent {
        override fun provideStbComponent(): Any =
            stbComponentFactory?.invoke(applicationComponent) ?: error("The STB main frame's sub-component is not joined yet")

        override fun provideMobileComponent(): Any =
            mobileComponentFactory?.invoke(applicationComponent) ?: error("The mobile main frame's sub-component is not joined yet")
    }

    companion object {
        /** Until the remote config names the instance, the API points here (an unreachable local address). */
        const val DEFAULT_INSTANCE_URL = "http://localhost/"
        const val ANALYTICS_PATH = "api/analytics"

        var stbComponentFactory: ((ApplicationComponentImplImpl) -> Any)? = { StbMainFrameSubComponentImpl(it) }
        var mobileComponentFactory: ((ApplicationComponentImplImpl) -> Any)? = { MobileMainFrameSubComponentImpl(it) }

        fun create(application: Application): ApplicationComponentImplImpl = ApplicationComponentImplImpl(application)

        private fun <T> single(make: () -> T): Provider<T> {
            val value by lazy(make)
            return Provider { value }
        }
    }
}
