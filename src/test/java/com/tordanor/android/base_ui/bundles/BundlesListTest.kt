/*
 * Follows the bundle list from a BundleUseCase and its StbBundleViewModel through to navigation.
 * The stub server is the data source, and a fake MasterBrain records what the use case sends up.
 * The use case is first set to movie bundles, then the view model loads. A SelectBundle action on
 * the loaded bundle must then give exactly one NavigateAction. Main is a single-thread executor,
 * set before each test and reset after it.
 */
package com.tordanor.android.base_ui.bundles

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleAction
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.bundles.BundleState
import com.tordanor.android.base_core.domain.bundles.BundleUseCase
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_ui.bundles.stb.BundleUiStateList
import com.tordanor.android.base_ui.bundles.stb.StbBundleViewModel
import com.tordanor.android.repository.vod.SignedInServer
import java.util.Collections
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class BundlesListTest {
    /**
     * Installed as Main in setUp; reset before it is closed in stop.
     */
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val stub = SignedInServer()
    private val brainActions: MutableList<BrainAction> = Collections.synchronizedList(mutableListOf())
    private val brain = object : MasterBrain {
        override suspend fun onAction(action: BrainAction) {
            brainActions.add(action)
        }
    }

    @Before
    fun setUp() = Dispatchers.setMain(main)

    @After
    fun stop() {
        stub.close()
        Dispatchers.resetMain()
        main.close()
    }

    private fun waitFor(condition: () -> Boolean) = runBlocking {
        withTimeout(5_000) { while (!condition()) delay(10) }
    }

    @Test
    fun theListShowsTheServersBundlesOfItsKindAndABundleOpensItsContent() {
        val useCase = BundleUseCase(brain, stub.bundleRepository)
        // The screen is opened on the movie bundles.
        runBlocking {
            useCase.onBrainEvent(BrainEvent.PreNavigationSetupEvent(BundleAction.UpdateModelAction(BundleState(SourceDataType.MovieBundleType()), NavigationItems.HOME)))
        }
        val viewModel = StbBundleViewModel(useCase)
        // The state stays Loading until onCreateLogic is called.
        assertTrue(viewModel.uiState.value is BundleUiStateList.Loading)

        viewModel.onCreateLogic()
        // Needs Content holding at least one bundle, not just the Content state.
        waitFor { (viewModel.uiState.value as? BundleUiStateList.Content)?.items?.getDataList()?.isNotEmpty() == true }
        val content = viewModel.uiState.value as BundleUiStateList.Content
        // The content keeps the type the use case was set up with.
        assertEquals(SourceDataType.MovieBundleType(), content.state.type)
        // single asserts the stub serves exactly one movie bundle.
        val bundle = content.items.getDataList().single() as BundleItem
        assertEquals("Heist Night", bundle.name)

        // Passed in untouched; it must come back as the navigation's data.
        val open = MovieAction.InitialAction(null)
        // The arguments are the bundle, the action to pass on, the next screen and then the
        // current screen, as the assertions below read them back.
        useCase.onAction(BundleAction.SelectBundle(bundle, open, NavigationItems.MOVIE_LIST, NavigationItems.BUNDLE_LIST))
        waitFor { brainActions.isNotEmpty() }
        val navigate = brainActions.single() as BrainAction.NavigateAction
        assertEquals(NavigationItems.BUNDLE_LIST, navigate.currentScreen)
        assertEquals(NavigationItems.MOVIE_LIST, navigate.nextScreen)
        assertEquals(open, navigate.data)
    }
}
