package com.tordanor.android.di

import com.tordanor.android.data_db.shared_preferences.TordanorSharedPreferences
import com.tordanor.android.repository.gateways.net.ApiGet

/** Gives one instance each time it is asked; what it gives is made once, on first ask. */
fun interface Provider<T> {
    fun get(): T
}

/** The app's object graph: the application builds it once and the activities take what they need from it. */
interface ApplicationComponentImpl {
    val provideApiProvider: Provider<ApiGet>
    val provideSharedPreferencesProvider: Provider<TordanorSharedPreferences>

    /** The main frame's graph for the set-top box UI. */
    fun provideMainFrameComponent(): MainFrameSubComponent

    /** The main frame's graph for the mobile UI. */
    fun provideMainFrameSubComponent(): MainFrameSubComponent
}

/**
 * The main frame's graph; its STB and mobile parts inject the single activities, which cast what
 * they get to their own sub-component (ui_stb.mainframe.di.StbMainFrameSubComponent,
 * ui_mobile.di.MobileMainFrameSubComponent).
 */
interface MainFrameSubComponent {
    fun provideStbComponent(): Any
    fun provideMobileComponent(): Any
}
