package com.tordanor.android.ui_stb.mainframe.di

import com.tordanor.android.ui_stb.mainframe.StbSingleActivity

/** The STB main frame's graph: it gives the single activity its view model factory and view model. */
interface StbMainFrameSubComponent {
    fun inject(activity: StbSingleActivity)
}
