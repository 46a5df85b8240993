package com.tordanor.media_ui.presentation.stb

import com.tordanor.media_ui.presentation.BaseMediaViewModel

/** The STB player's view model. */
class StbMediaViewModel : BaseMediaViewModel()
