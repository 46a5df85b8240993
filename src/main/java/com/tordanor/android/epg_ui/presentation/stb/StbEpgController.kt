package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.runtime.compositionLocalOf

val LocalStbEpgController =
    compositionLocalOf<StbEpgControllerCommon> {
        // Reading this without a provider throws, so each STB EPG screen must provide a
        // controller.
        error("EpgController is undefined")
    }
