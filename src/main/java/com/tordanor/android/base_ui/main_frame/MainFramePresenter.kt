package com.tordanor.android.base_ui.main_frame

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.main_frame.MainFrameDomainValue
import com.tordanor.android.base_core.domain.main_frame.MainFrameUseCase
import kotlinx.coroutines.flow.Flow

/** What the main frames' view models ask of the main frame's logic. */
interface MainFramePresenter {
    val eventFlow: Flow<MainFrameDomainValue?>

    fun getMainFrameValueFlow(): Flow<MainFrameDomainValue?>

    fun onAction(action: Action)

    /** Announcements came in (the app was opened anew): they are shown. */
    fun showPopUpAnnouncement()

    /** Checks, on coming back, that the session still holds. */
    suspend fun makeCheck()
}

class MainFramePresenterImpl(val mainFrameUseCase: MainFrameUseCase) : MainFramePresenter {
    override val eventFlow: Flow<MainFrameDomainValue?> = mainFrameUseCase.eventFlow

    override fun getMainFrameValueFlow(): Flow<MainFrameDomainValue?> = mainFrameUseCase.eventFlow

    override fun onAction(action: Action) = mainFrameUseCase.onAction(action)

    override fun showPopUpAnnouncement() = mainFrameUseCase.showAnnouncements()

    override suspend fun makeCheck() = mainFrameUseCase.checkSession()
}
