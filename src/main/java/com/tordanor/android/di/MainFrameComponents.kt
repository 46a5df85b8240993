package com.tordanor.android.di

import androidx.lifecycle.ViewModel
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.announcement.AnnouncementList
import com.tordanor.android.base_core.domain.announcement.AnnouncementsRepository
import com.tordanor.android.repository.gateways.net.ApiGet
import retrofit2.Response
import retrofit2.http.GET
import androidx.lifecycle.ViewModelProvider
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

/** Makes a view model with make, for the one class it is asked for. */
class SingleViewModelFactory(private val make: () -> ViewModel) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = make() as T
}

/** The STB main frame's graph over the application's. */
class StbMainFrameSubComponentImpl(private val app: ApplicationComponentImplImpl) : StbMainFrameSubComponent {
    override fun inject(activity: StbSingleActivity) {
        val factory = SingleViewModelFactory {
            StbMainFrameViewModel(app.provideMainFramePresenterProvider.get(), FingerPrintManager(), app.provideGlobalSearchPresenter())
        }
        activity.viewModelFactory = factory
        activity.viewModel = ViewModelProvider(activity, factory)[StbMainFrameViewModel::class.java]
        activity.lifecycle.addObserver(activity.viewModel)
    }
}

/** The mobile main frame's graph over the application's. */
class MobileMainFrameSubComponentImpl(private val app: ApplicationComponentImplImpl) : MobileMainFrameSubComponent {
    override fun inject(activity: MobileSingleActivity) {
        val factory = SingleViewModelFactory { MobileMainFrameViewModel(app.provideMainFramePresenterProvider.get()) }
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
    private val service: AnnouncementsService get() = apiGet.service(AnnouncementsService::class.java)

    override suspend fun getAnnouncements(): DataResult<AnnouncementList> = apiGet.request { service.announcements() }
}

interface AnnouncementsService {
    @GET("api/announcements")
    suspend fun announcements(): Response<AnnouncementList>
}
