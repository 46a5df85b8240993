/*
 * Picks one set-top-box screen by a fixed integer and composes it with view models fetched through
 * a shared factory. Each call to invoke resolves the screen's own view model, registers it as an
 * observer of the current composition lifecycle, and hands it to the screen composable. The EPG
 * and main view models come from the navigation entry's store, so they live as long as that entry.
 * The media and search view models come from the store passed in, so every entry built with that
 * store gets the same instance.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavBackStackEntry

import com.tordanor.android.base_ui.global_search.stb.StbGlobalSearchViewModel
import com.tordanor.android.base_ui.global_search.stb.compose.StbGlobalSearchScreen
import com.tordanor.android.epg_ui.presentation.stb.StbEpgViewModel
import com.tordanor.android.epg_ui.presentation.stb.compose.StbEpgScreen
import com.tordanor.android.mainscreen_ui.presentation.atb.StbMainViewModel
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.StbMainScreen
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel

/**
 * Navigation content for the screens that share a view model store with the host.
 * [screen]: 0 - EPG, 1 - global search, anything else - main screen.
 */
class MainAppScreenComposable2(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val viewModelStore: ViewModelStore,
    private val screen: Int,
) {

    /**
     * Secondary constructor takes the store first and the factory second, the reverse of the
     * primary one, and always sets screen to 1, so instances built this way compose only the
     * global search screen.
     */
    constructor(
        viewModelStore: ViewModelStore,
        viewModelFactory: ViewModelProvider.Factory,
    ) : this(viewModelFactory, viewModelStore, 1)

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        when (screen) {
            0 -> {
                val model = ViewModelProvider(entry.viewModelStore, viewModelFactory).get(StbEpgViewModel::class.java)
                val mediaModel = ViewModelProvider(viewModelStore, viewModelFactory).get(StbMediaViewModel::class.java)
                LocalLifecycleOwner.current.lifecycle.addObserver(model)
                StbEpgScreen(model, mediaModel)
            }
            1 -> {
                val model = ViewModelProvider(viewModelStore, viewModelFactory).get(StbGlobalSearchViewModel::class.java)
                LocalLifecycleOwner.current.lifecycle.addObserver(model)
                StbGlobalSearchScreen(model)
            }
            else -> {
                val model = ViewModelProvider(entry.viewModelStore, viewModelFactory).get(StbMainViewModel::class.java)
                val mediaModel = ViewModelProvider(viewModelStore, viewModelFactory).get(StbMediaViewModel::class.java)
                LocalLifecycleOwner.current.lifecycle.addObserver(model)
                StbMainScreen(model, mediaModel)
            }
        }
    }
}
