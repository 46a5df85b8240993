package com.tordanor.android.base_ui.di

import androidx.lifecycle.MutableLiveData
import com.tordanor.android.base_core.domain.TrueIdLoginProvider
import com.tordanor.android.di.ApplicationComponentImpl
import com.tordanor.android.di.MainFrameSubComponent
import com.tordanor.android.utils.SystemProviderImpl

/** What the UI takes from the application: the object graph, the system provider and app-wide events. */
interface AppTordanor {
    val subComponents: SubComponents
    val announcementsProcessing: AnnouncementsProcessing
    val systemProvider: SystemProviderImpl
    val trueIdLoginProvider: TrueIdLoginProvider
}

/** The application's graph and the main frame's, which the first main-frame activity makes. */
class SubComponents(val applicationComponent: ApplicationComponentImpl) {
    var mainFrameSubComponent: MainFrameSubComponent? = null
}

/** Tells the main frames that announcements came; true on the app's first open. */
class AnnouncementsProcessing {
    val isAnnouncementsComesLiveData = MutableLiveData<Boolean>()

    fun onAnnouncementsCome(isFirstOpen: Boolean) {
        isAnnouncementsComesLiveData.postValue(isFirstOpen)
    }
}
