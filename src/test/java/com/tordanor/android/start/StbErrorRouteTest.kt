/*
 * Launches a signed-in TV app, sends a failed result through the main frame use case and checks
 * that the frame's route becomes ERROR and the message reaches the screen. The route change is
 * awaited first, then the error view model is asked to show the same failure.
 */
package com.tordanor.android.start

import androidx.lifecycle.ViewModelProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.error_feature.presentation.stb.StbErrorViewModel
import com.tordanor.android.ui_stb.mainframe.StbSingleActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A failed request moves the STB frame to its ERROR route, which shows the error screen over the frame's error model. */
@RunWith(RobolectricTestRunner::class)
class StbErrorRouteTest {
    @After
    fun tearDown() {
        // The property is cleared and remote config reset after each test, so the next test starts
        // without them.
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY)
        FirebaseRemoteConfig.reset()
    }

    @Test
    fun errorActionOpensTheErrorScreen() {
        val start = AppStart("tv").signedIn().launch()
        val activity = start.main as StbSingleActivity
        val useCase = start.app.component.provideMainFramePresenterProvider.get().mainFrameUseCase
        val failed = DataResult.error<Unit>("Server unavailable")
        // runBlocking returns only after onAction has finished.
        runBlocking { useCase.onAction(BrainAction.ErrorAction(failed)) }
        // start.idle() runs on every poll, so queued work can update appState between checks.
        awaitUntil { start.idle(); activity.viewModel.appState.value.route == "ERROR" }
        // The activity's own store and factory give the view model instance already tied to that
        // activity.
        val errorModel = ViewModelProvider(activity.viewModelStore, activity.viewModelFactory!!).get(StbErrorViewModel::class.java)
        errorModel.useCase.showError(failed)
        awaitUntil { start.idle(); start.screenTexts().contains("Server unavailable") }
        // Showing the error must not move the route away from ERROR.
        assertEquals("ERROR", activity.viewModel.appState.value.route)
    }
}
