package com.tordanor.android.live_events_ui.presenter

import com.tordanor.android.live_events_core.LiveEventsUseCase

/** The live events feature as the mobile screens are handed it: its use case. */
class LiveEventsPresenter(val liveEventsUseCase: LiveEventsUseCase)
