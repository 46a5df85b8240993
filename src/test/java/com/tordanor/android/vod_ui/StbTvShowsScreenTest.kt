package com.tordanor.android.vod_ui

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.material.Typography
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyPress
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.compose.common.typography
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.android.data_db.db.vod.VodDbSourceImpl
import com.tordanor.android.di.SingleViewModelFactory
import com.tordanor.android.repository.vod.SignedInServer
import com.tordanor.android.vod_core.tv_show.TvShowUseCase
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.StbTvShowViewModel
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.StbTvShowsScreen
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowMainUiState
import com.tordanor.android.vod_ui.presentation.stb.tv_shows.compose.TvShowPreviewUiState
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.view.KeyEvent as AndroidKeyEvent

/** J13 on the set-top box: the TV shows screen from its view model over the stub server. */
@RunWith(RobolectricTestRunner::class)
class StbTvShowsScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private lateinit var server: SignedInServer
    private val store = ViewModelStore()

    @After
    fun tearDown() {
        store.clear()
        server.close()
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun press(code: Int) {
        compose.onRoot().performKeyPress(KeyEvent(AndroidKeyEvent(AndroidKeyEvent.ACTION_DOWN, code)))
        compose.onRoot().performKeyPress(KeyEvent(AndroidKeyEvent(AndroidKeyEvent.ACTION_UP, code)))
        compose.waitForIdle()
    }

    @Test
    fun theRowsShowTheShowsAndAShowsDetailsOfferItsSeasons() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        installTestAppConfig("isSessionValid" to true, "isTvBox" to true, "isVerticalNavBar" to false,
            "getStbFlavourColor" to CurrentStbFlavorColor(context))
        dimens = formMobileDimension(1920f, 1f)
        typography = Typography()
        server = SignedInServer()
        val useCase = TvShowUseCase(server.vodRepository(VodDbSourceImpl(context)), RecordingBrain())
        val viewModel = ViewModelProvider(store, SingleViewModelFactory { StbTvShowViewModel(useCase) })[StbTvShowViewModel::class.java]
        viewModel.onCreateLogic()
        awaitUntil { viewModel.tvShowUiState is TvShowMainUiState.Content }
        compose.setContent { StbTvShowsScreen(viewModel) }
        awaitUntil { shown("Harbour Town") }

        // OK opens the focused show's details; Right then OK chooses its season selection.
        press(AndroidKeyEvent.KEYCODE_DPAD_CENTER)
        awaitUntil { (viewModel.tvShowUiState as? TvShowPreviewUiState.Content)?.selectedItem?.id == 201 && shown("Select season") }
        press(AndroidKeyEvent.KEYCODE_DPAD_RIGHT)
        press(AndroidKeyEvent.KEYCODE_DPAD_CENTER)
        awaitUntil { shown("Season 1") && shown("Season 2") }
    }
}
