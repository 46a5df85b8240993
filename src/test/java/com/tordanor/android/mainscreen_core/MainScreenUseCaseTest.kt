/*
 * Checks that the main screen use case, given an initial action naming home row types, emits a
 * start event whose rows are reordered, hold the stub server's item ids and leave out a row with
 * no items, while sending nothing to the master brain. setUp installs a single-thread dispatcher
 * as Dispatchers.Main along with the app config, and startEventFor starts listening on the event
 * flow before it sends the action.
 */
package com.tordanor.android.mainscreen_core

import com.tordanor.android.base_core.domain.Event
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.SystemProvider
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.repository.main_screen.HomeRepositories
import java.lang.reflect.Proxy
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Robolectric: the use case logs through android.util.Log. */
@RunWith(RobolectricTestRunner::class)
class MainScreenUseCaseTest {
    /**
     * Its one thread becomes Dispatchers.Main in setUp, and it is closed only after resetMain in
     * tearDown, so Main never points at a closed executor.
     */
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val home = HomeRepositories()
    /**
     * The brain below fills this list, and the test expects it to stay empty.
     */
    private val brainActions = mutableListOf<BrainAction>()
    private val brain = object : MasterBrain {
        override suspend fun onAction(action: BrainAction) {
            brainActions.add(action)
        }
    }

    /** A phone: every other member of the device's provider is unused here. */
    private val phone = Proxy.newProxyInstance(SystemProvider::class.java.classLoader, arrayOf(SystemProvider::class.java)) { _, method, _ ->
        if (method.name == "isDeviceTVBox") false else throw UnsupportedOperationException(method.name)
    } as SystemProvider

    @Before
    fun setUp() {
        Dispatchers.setMain(main)
        installTestAppConfig("isTvBox" to false, "isMoviesEnable" to true, "isTvEnable" to true, "isLiveEventsEnable" to true)
    }

    @After
    fun tearDown() {
        home.close()
        Dispatchers.resetMain()
        main.close()
    }

    private fun MainScreenUseCase.startEventFor(action: MainScreenAction.InitialAction): MainScreenEvent.StartEvent = runBlocking {
        // Fails with a timeout after 10 000 ms if no start event arrives, so runBlocking cannot
        // wait forever.
        withTimeout(10_000) {
            // Collects on Dispatchers.Default so the runBlocking thread stays free, and first
            // skips any event that is not a StartEvent.
            val event = async(Dispatchers.Default) { eventFlow.first { it is MainScreenEvent.StartEvent } }
            (eventFlow as MutableSharedFlow<Event>).subscriptionCount.first { it > 0 }
            // Sent only once subscriptionCount is above zero, so the start event cannot be emitted
            // before the collector is listening.
            onAction(action)
            event.await() as MainScreenEvent.StartEvent
        }
    }

    @Test
    fun homeRowsComeInTheScreensOrderWithTheServersItems() {
        val useCase = MainScreenUseCase(home.repository, phone, brain)

        // The rows are requested as live events, favourites, recommended and banner, but they come
        // back as banner, recommended and live events.
        val requested = listOf(
            SourceDataType.LiveEventsBaseType,
            SourceDataType.MoviesFavoriteType,
            SourceDataType.MovieRecommendedType,
            SourceDataType.BannerType(null),
        )
        val rows = useCase.startEventFor(MainScreenAction.InitialAction(requested)).data

        // The account has no favourite movies yet, so that row is left out.
        assertEquals(
            listOf(SourceDataType.BannerType(null), SourceDataType.MovieRecommendedType, SourceDataType.LiveEventsBaseType),
            rows.map { it.type }
        )
        assertEquals(listOf(1, 2, 3, 5), rows[0].children!!.map { it.id })
        assertEquals(listOf(101, 106, 109), rows[1].children!!.map { it.id })
        // Each row keeps the server's ids in the server's order: the live events row is 3, 1, 2,
        // 4, 5, 6, not sorted.
        assertEquals(listOf(3, 1, 2, 4, 5, 6), rows[2].children!!.map { it.id })
        assertTrue(brainActions.isEmpty())
    }
}
