package com.tordanor.android.ui_stb

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.start.AppStart
import com.tordanor.android.ui_stb.mainframe.StbSingleActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J2 through the app's start on a TV box signed in as the demo account. */
@RunWith(RobolectricTestRunner::class)
class StbMainFrameStartTest {
    @After
    fun tearDown() {
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY)
        FirebaseRemoteConfig.reset()
    }

    /**
     * The remote's movie key (F1) opens the movies, its TV key the channels, its default channel key
     * (F11) plays a channel. The account's feature flags and session time are stored before the start.
     */
    @Test
    fun remoteKeysOpenMoviesTvAndDefaultChannel() {
        val start = AppStart("tv").signedIn()
        start.app.getSharedPreferences("tordanor_preferences", 0).edit().putBoolean("movies_availability", true)
            .putBoolean("tv_availability", true).putLong("last_session_refreshing", System.currentTimeMillis()).commit()
        start.launch()
        val viewModel = (start.main as StbSingleActivity).viewModel
        val useCase = start.app.component.provideMainFramePresenterProvider.get().mainFrameUseCase
        start.step("F1")
        assertEquals("VOD", viewModel.appState.value.route)
        start.step("TV")
        assertEquals("TV", viewModel.appState.value.route)
        awaitUntil(again = { start.step("F11") }) {
            useCase.mainFrameModel.domainState.featureConfig?.currentNavigationDestination == NavigationItems.TV_PLAYER
        }
    }
}
