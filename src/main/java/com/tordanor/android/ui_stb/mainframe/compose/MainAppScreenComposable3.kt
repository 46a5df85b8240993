/*
 * Composes one of eight set-top-box screens chosen by a fixed integer, resolving every view model
 * through the given factory against the navigation entry's own store. No outer store is held, so
 * each view model, including the media one, is created on its first request for an entry and is
 * dropped when that entry's store is cleared; each entry gets its own instances. Each branch
 * follows the same order: fetch the screen model, fetch the media model where the screen uses it,
 * attach the screen model to the current lifecycle, then compose the screen.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry

import com.tordanor.android.base_ui.bundles.stb.StbBundleViewModel
import com.tordanor.android.base_ui.bundles.stb.compose.StbBundlesListScreen
import com.tordanor.android.catchup_ui.presentation.stb.StbCatchupViewModel
import com.tordanor.android.catchup_ui.presentation.stb.compose.StbCatchupScreen
import com.tordanor.android.live_events_ui.presentation.stb.StbLiveEventsViewModel
import com.tordanor.android.live_events_ui.presentation.stb.compose.StbLiveEventsScreen
import com.tordanor.android.my_list_ui.stb.StbMyListViewModel
import com.tordanor.android.my_list_ui.stb.compose.StbMyListScreen
import com.tordanor.android.settings_ui.presentation.stb.StbSettingsViewModel
import com.tordanor.android.settings_ui.presentation.stb.compose.StbSettingsScreen
import com.tordanor.android.tv_ui.presentation.stb.StbTvViewModel
import com.tordanor.android.tv_ui.presentation.stb.compose.StbTvScreen
import com.tordanor.android.vod_ui.presentation.stb.movies.StbMoviesViewModel
import com.tordanor.android.vod_ui.presentation.stb.movies.compose.StbMoviesScreen
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.StbTvShowViewModel
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.StbTvShowsScreen
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel

/**
 * Navigation content for the screens whose view models live in the back stack entry.
 * [screen]: 0 - TV, 1 - my list, 2 - bundles, 3 - movies, 4 - TV shows,
 * 5 - settings, 6 - live events, anything else - catchup.
 */
class MainAppScreenComposable3(
    private val viewModelFactory: ViewModelProvider.Factory,
    private val screen: Int,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        navEntry: NavBackStackEntry,
    ) {
        // The screen value is fixed at construction, so each instance always takes the same
        // branch; for example, screen 3 always fetches StbMoviesViewModel and composes the movies
        // screen.
        when (screen) {
            0 -> {
                val model = ViewModelProvider(navEntry.viewModelStore, viewModelFactory).get(StbTvViewModel::class.java)
                // Unlike the media model in MainAppScreenComposable2, this one comes from the
                // entry's store, so the TV screen gets an instance scoped to this entry rather
                // than to the store MainAppScreenComposable2 receives.
                val mediaModel = ViewModelProvider(navEntry.viewModelStore, viewModelFactory).get(StbMediaViewModel::class.java)
                LocalLifecycleOwner.current.lifecycle.addObserver(model)
                // The TV screen takes the media model first and its own model second, the reverse
                // of the argument order used for the EPG and main screens.
                StbTvScreen(mediaModel, model)
            }
            1 -> {
                // My list, bundles and settings are the only branches that never request
                // StbMediaViewModel, so no media model is created in the entry's store for them.
                val model = ViewModelProvider(navEntry.viewModelStore, viewModelFactory).get(StbMyListViewModel::class.java)
                LocalLifecycleOwner.current.lifecycle.addObserver(model)
                StbMyListScreen(model)
            }
            2 -> {
                val model = ViewModelProvider(navEntry.viewModelStore, viewModelFactory).get(StbBundleViewModel::class.java)
                LocalLifecycleOwner.current.lifecycle.addObserver(model)
                StbBundlesListScreen(model)
            }
            3 -> {
                val model = ViewModelProvider(navEntry.viewModelStore, viewModelFactory).get(StbMoviesViewModel::class.java)
                // Creates the media view model in the entry's store
                ViewModelProvider(navEntry.viewModelStore, viewModelFactory).get(StbMediaViewModel::class.java)
                // Registration comes after both models are fetched, so the media model already
                // exists in the entry's store by then, and a later get for StbMediaViewModel
                // against this entry's store returns that same instance.
                LocalLifecycleOwner.current.lifecycle.addObserver(model)
                StbMoviesScreen(model)
            }
            4 -> {
                val model = ViewModelProvider(navEntry.viewModelStore, viewModelFactory).get(StbTvShowViewModel::class.java)
                // Creates the media view model in the entry's store
                ViewModelProvider(navEntry.viewModelStore, viewModelFactory).get(StbMediaViewModel::class.java)
                LocalLifecycleOwner.current.lifecycle.addObserver(model)
                StbTvShowsScreen(model)
            }
            5 -> {
                val model = ViewModelProvider(navEntry.viewModelStore, viewModelFactory).get(StbSettingsViewModel::class.java)
                LocalLifecycleOwner.current.lifecycle.addObserver(model)
                StbSettingsScreen(model)
            }
            6 -> {
                val model = ViewModelProvider(navEntry.viewModelStore, viewModelFactory).get(StbLiveEventsViewModel::class.java)
                // Creates the media view model in the entry's store
                ViewModelProvider(navEntry.viewModelStore, viewModelFactory).get(StbMediaViewModel::class.java)
                LocalLifecycleOwner.current.lifecycle.addObserver(model)
                StbLiveEventsScreen(model)
            }
            else -> {
                val model = ViewModelProvider(navEntry.viewModelStore, viewModelFactory).get(StbCatchupViewModel::class.java)
                // Creates the media view model in the entry's store
                ViewModelProvider(navEntry.viewModelStore, viewModelFactory).get(StbMediaViewModel::class.java)
                LocalLifecycleOwner.current.lifecycle.addObserver(model)
                StbCatchupScreen(model)
            }
        }
    }
}
