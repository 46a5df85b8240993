/*
 * Renders StbBundlesListScreen over a view model that has already loaded the stub server's movie
 * bundles. It then presses the D-pad center key and checks the navigation the fake MasterBrain
 * records. App config and the global dimens are set before anything is composed. The view model
 * finishes loading before setContent, so the screen starts from Content.
 */
package com.tordanor.android.base_ui.bundles

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyPress
import androidx.test.core.app.ApplicationProvider
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleAction
import com.tordanor.android.base_core.domain.bundles.BundleState
import com.tordanor.android.base_core.domain.bundles.BundleUseCase
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_ui.bundles.stb.BundleUiStateList
import com.tordanor.android.base_ui.bundles.stb.StbBundleViewModel
import com.tordanor.android.base_ui.bundles.stb.compose.StbBundlesListScreen
import com.tordanor.android.base_ui.compose.common.dimens
import com.tordanor.android.base_ui.compose.common.formMobileDimension
import com.tordanor.android.colors.CurrentStbFlavorColor
import com.tordanor.android.repository.vod.SignedInServer
import java.util.Collections
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.view.KeyEvent as AndroidKeyEvent

/** The STB bundles screen over the stub server's movie bundles: OK on a bundle opens its movies. */
@RunWith(RobolectricTestRunner::class)
class StbBundlesListScreenTest {
    /**
     * Hosts the composition in a ComponentActivity; its waitUntil and waitForIdle pace the test.
     */
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val stub = SignedInServer()
    private val brainActions: MutableList<BrainAction> = Collections.synchronizedList(mutableListOf())
    private val brain = object : MasterBrain {
        override suspend fun onAction(action: BrainAction) {
            brainActions.add(action)
        }
    }

    @After
    fun stop() = stub.close()

    @Test
    fun theScreenShowsTheBundlesAndOkOpensTheChosenOnesMovies() {
        // Puts the STB colour set into app config, built from the test context, before anything is
        // composed.
        installTestAppConfig("getStbFlavourColor" to CurrentStbFlavorColor(ApplicationProvider.getApplicationContext<Context>()))
        // dimens is global state, so it is set before setContent.
        dimens = formMobileDimension(1920f, 1f)
        val useCase = BundleUseCase(brain, stub.bundleRepository)
        runBlocking {
            useCase.onBrainEvent(BrainEvent.PreNavigationSetupEvent(BundleAction.UpdateModelAction(BundleState(SourceDataType.MovieBundleType()), NavigationItems.HOME)))
        }
        val viewModel = StbBundleViewModel(useCase)
        viewModel.onCreateLogic()
        // Waits up to 45 s, outside any composition, for Content with at least one bundle.
        compose.waitUntil(45_000) { (viewModel.uiState.value as? BundleUiStateList.Content)?.items?.getDataList()?.isNotEmpty() == true }

        compose.setContent { StbBundlesListScreen(viewModel) }
        compose.waitForIdle()
        // The bundle's name is on screen once composition settles.
        compose.onNodeWithText("Heist Night").assertExists()

        // A key down and then a key up on the root, as an OK press sends them; the checks below
        // show the press reached the single bundle.
        compose.onRoot().performKeyPress(KeyEvent(AndroidKeyEvent(AndroidKeyEvent.ACTION_DOWN, AndroidKeyEvent.KEYCODE_DPAD_CENTER)))
        compose.onRoot().performKeyPress(KeyEvent(AndroidKeyEvent(AndroidKeyEvent.ACTION_UP, AndroidKeyEvent.KEYCODE_DPAD_CENTER)))
        compose.waitUntil(5_000) { brainActions.isNotEmpty() }
        // single fails if the press produced more than one action.
        val navigate = brainActions.single() as BrainAction.NavigateAction
        assertEquals(NavigationItems.BUNDLE_LIST, navigate.currentScreen)
        assertEquals(NavigationItems.MOVIE_LIST, navigate.nextScreen)
        // The movie list is titled with the pressed bundle's name.
        assertEquals("Heist Night", ((navigate.data as MovieAction.UpdateModelState).state.dataTitleDefault))
    }
}
