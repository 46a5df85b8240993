package com.tordanor.android

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import coil.imageLoader
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.stb.coil.LogoUrlDto

/** The phone launcher's splash: the app's logo fading in at the centre (SplashScreenContent's branch 0). */
@Composable
fun SplashScreen() {
    SplashLogoScreen(Color(0xFF101418))
}

/** The TV box launcher's splash (SplashScreenContent's branch 1). */
@Composable
fun StbSplashScreen() {
    SplashLogoScreen(Color(0xFF101418))
}

/**
 * The screen's background with [SplashLogoContent] over it: the logo (the theme's background logo)
 * covers 2.5% of the screen's area (its size is the area in dp²).
 */
@Composable
private fun SplashLogoScreen(background: Color) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val logoUrl = remember {
        val config = AppConfigProvider.config
        LogoUrlDto(config.getBackgroundAppLogoId(config.getSelectedAppTheme()))
    }
    BoxWithConstraints(Modifier.fillMaxSize().background(background)) {
        val size = (maxWidth.value * maxHeight.value).toInt()
        SplashLogoContent(logoUrl, size, scope, context.imageLoader, context).invoke(this, currentComposer, 0)
    }
}
