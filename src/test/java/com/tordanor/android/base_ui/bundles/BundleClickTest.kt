/*
 * Checks the click path of the TV box's bundle list. A BundleUseCase over the stub server's
 * bundles is set to movie bundles, and an StbBundleViewModel loads them. The handler built by
 * RememberItemClick is then invoked on the loaded bundle. The fake MasterBrain records every
 * action the use case sends up, so the test can read the single resulting navigation and check
 * where it leads and what it carries.
 */
package com.tordanor.android.base_ui.bundles

import androidx.test.core.app.ApplicationProvider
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
import com.tordanor.android.base_core.domain.movie.MoviesModel
import com.tordanor.android.base_ui.bundles.stb.BundleUiStateList
import com.tordanor.android.base_ui.bundles.stb.RememberItemClick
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A click on a bundle of the TV box's bundle list opens the list of its content. */
@RunWith(RobolectricTestRunner::class)
class BundleClickTest {
    /**
     * Installed as Dispatchers.Main in setUp; stop resets Main before closing the executor, so
     * Main never points at a closed one.
     */
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val stub = SignedInServer()
    private val brainActions: MutableList<BrainAction> = Collections.synchronizedList(mutableListOf())
    /**
     * Records each action instead of acting on it, so the test can inspect it.
     */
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
    fun aMovieBundleOpensTheMovieListOfTheBundle() {
        val useCase = BundleUseCase(brain, stub.bundleRepository)
        // Puts the use case on movie bundles before the view model is built on it.
        runBlocking {
            useCase.onBrainEvent(BrainEvent.PreNavigationSetupEvent(BundleAction.UpdateModelAction(BundleState(SourceDataType.MovieBundleType()), NavigationItems.HOME)))
        }
        val viewModel = StbBundleViewModel(useCase)
        viewModel.onCreateLogic()
        // Needs Content holding at least one bundle, not just the Content state.
        waitFor { (viewModel.uiState.value as? BundleUiStateList.Content)?.items?.getDataList()?.isNotEmpty() == true }
        val content = viewModel.uiState.value as BundleUiStateList.Content
        val bundle = content.items.getDataList().single() as BundleItem

        // Builds the click handler with the loaded content, the current screen, the context and
        // useCase::onAction as its sink, then clicks the bundle.
        RememberItemClick(content, NavigationItems.BUNDLE_LIST, ApplicationProvider.getApplicationContext(), useCase::onAction).invoke(bundle)

        waitFor { brainActions.isNotEmpty() }
        // single fails if the click produced more than one action.
        val navigate = brainActions.single() as BrainAction.NavigateAction
        assertEquals(NavigationItems.MOVIE_LIST, navigate.nextScreen)
        val open = navigate.data as MovieAction.UpdateModelState
        val list = open.state as MoviesModel.GlobalMoviesModelState.List
        // The movie list is typed by the clicked bundle itself.
        assertEquals(SourceDataType.MovieBundleType(bundle), list.dataType)
        assertEquals("Heist Night", list.dataTitleDefault)
        // The bundle list screen travels along as newGlobalMovieStackItem.
        assertEquals(NavigationItems.BUNDLE_LIST, open.newGlobalMovieStackItem)
    }
}
