package com.tordanor.media_ui.presentation.mobile

import com.tordanor.media_ui.presentation.BaseMediaViewModel

/** The mobile player's view model. */
class MobileMediaViewModel : BaseMediaViewModel()
