package com.tordanor.android.login_ui.presentation.stb.compose

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf

/** The STB sign-in screens' language button: a screen hides it while it shows an error. */
class StbLanguageController {
    val isLanguageButtonVisible = mutableStateOf(true)

    fun updateLanguageButtonVisibility(isVisible: Boolean) {
        isLanguageButtonVisible.value = isVisible
    }
}

val LocalStbLanguageController = staticCompositionLocalOf { StbLanguageController() }
