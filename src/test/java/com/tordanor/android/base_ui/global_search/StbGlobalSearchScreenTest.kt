/*
 * Drives the STB search screen under Robolectric on a television-sized configuration. A signed-in
 * stub session serves the search API, and the view model runs over the real use case, repository
 * and network source. The test clicks the on-screen keyboard letter by letter, submits, waits for
 * the result rows and checks that the view model holds the typed string. The config flags and the
 * dimens are set before setContent, so they are already in place for the first composition.
 */
package com.tordanor.android.base_ui.global_search

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.RecordingBrain
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.domain.global_search.GlobalSearchUseCase
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.base_ui.global_search.stb.StbGlobalSearchViewModel
import com.tordanor.android.base_ui.global_search.stb.compose.StbGlobalSearchScreen
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.android.repository.StubSession
import com.tordanor.android.repository.global_search.GlobalSearchNetSource
import com.tordanor.android.repository.global_search.GlobalSearchRepositoryImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The STB search screen: text typed on its keyboard and submitted shows the server's result rows. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-television")
class StbGlobalSearchScreenTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Signed in when the test instance is built, so the server answers rather than refusing the
     * requests; each test instance gets its own session and server.
     */
    private val session = StubSession().apply { signIn() }

    /**
     * Stops this instance's stub server after every test so it does not outlive the test.
     */
    @After
    fun stop() = session.server.stop()

    @Test
    fun textTypedOnTheKeyboardShowsTheResultRows() {
        // Every content type is switched on, so the results can hold a row for each; the flavour
        // colour is built from the application context.
        installTestAppConfig(
            "isTvEnable" to true, "isMoviesEnable" to true, "isTvShowEnable" to true, "isLiveEventsEnable" to true,
            "getStbFlavourColor" to CurrentStbFlavorColor(ApplicationProvider.getApplicationContext<Context>()),
        )
        // dimens is a global; it is assigned before setContent so the first composition already
        // uses it.
        dimens = formMobileDimension(1920f, 1f)
        // The typed query reaches the stub server through the chain view model,
        // GlobalSearchUseCase, repository, net source and the session's API; RecordingBrain
        // collects the actions sent to the brain.
        val viewModel = StbGlobalSearchViewModel(GlobalSearchUseCase(RecordingBrain(), GlobalSearchRepositoryImpl(GlobalSearchNetSource(session.api))))

        compose.setContent { StbGlobalSearchScreen(viewModel) }
        // Lets the first composition settle so the keyboard's letter nodes exist before they are
        // looked up.
        compose.waitForIdle()
        "night".forEach { compose.onNodeWithText(it.toString()).performClick() }
        // More than one node may read Search; the last one in the tree is clicked as the submit
        // key.
        compose.onAllNodesWithText("Search").onLast().performClick()

        // One row per content type, channels first; the movie found shows in its row.
        awaitUntil { compose.onAllNodesWithText("TV channels").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Movies").assertExists()
        compose.onNodeWithText("Night Train").assertExists()
        // The five clicks n, i, g, h, t end up in the model as the one string "night".
        assertEquals("night", viewModel.globalSearchModel.searchString)
    }
}
