package com.tordanor.android.ui_mobile.di

import com.tordanor.android.ui_mobile.MobileSingleActivity

/** The mobile main frame's graph: it gives the single activity its view model factory and view model. */
interface MobileMainFrameSubComponent {
    fun inject(activity: MobileSingleActivity)
}
