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
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.bundles.stb.generateBundlesUiModel
import com.tordanor.android.repository.vod.SignedInServer
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class BundlesListTest {
    private val stub = SignedInServer()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val brainActions: MutableList<BrainAction> = Collections.synchronizedList(mutableListOf())
    private val brain = object : MasterBrain {
        override suspend fun onAction(action: BrainAction) {
            brainActions.add(action)
        }
    }

    @After
    fun stop() {
        scope.cancel()
        stub.close()
    }

    private fun waitFor(condition: () -> Boolean) = runBlocking {
        withTimeout(5_000) { while (!condition()) delay(10) }
    }

    @Test
    fun theListShowsTheServersBundlesOfItsKindAndABundleOpensItsContent() {
        val useCase = BundleUseCase(brain, stub.bundleRepository)
        val sent: MutableList<PagingSource<*>> = Collections.synchronizedList(mutableListOf())
        scope.launch(start = CoroutineStart.UNDISPATCHED) { useCase.retrieveContent().collect { sent.add(it) } }

        // Nothing has come before the list is asked for: the screen shows loading.
        assertNull(generateBundlesUiModel(useCase.model, null).items)

        runBlocking {
            useCase.onBrainEvent(BrainEvent.PreNavigationSetupEvent(BundleAction.UpdateModelAction(BundleState(SourceDataType.MovieBundleType()), NavigationItems.HOME)))
        }
        useCase.onAction(BundleAction.InitialAction)
        waitFor { sent.isNotEmpty() }
        val items = generateBundlesUiModel(useCase.model, sent.single()).items!!
        waitFor { items.getDataList().isNotEmpty() }
        val bundle = items.getDataList().single() as BundleItem
        assertEquals("Heist Night", bundle.name)

        val open = MovieAction.InitialAction(null)
        useCase.onAction(BundleAction.SelectBundle(bundle, open, NavigationItems.MOVIE_LIST, NavigationItems.BUNDLE_LIST))
        waitFor { brainActions.isNotEmpty() }
        val navigate = brainActions.single() as BrainAction.NavigateAction
        assertEquals(NavigationItems.BUNDLE_LIST, navigate.currentScreen)
        assertEquals(NavigationItems.MOVIE_LIST, navigate.nextScreen)
        assertEquals(open, navigate.data)
        assertEquals(bundle, generateBundlesUiModel(useCase.model, null).subItem)
    }
}
