package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

// Destination content that shows the root screen.
internal val activityScreenLambda1:
    @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    {
        RootScreen()
    }
