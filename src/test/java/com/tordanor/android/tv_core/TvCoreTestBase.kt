/*
 * Gives the TV use case tests one shared setup. Before each test it installs the subclass's config
 * pairs, starts a stub server and builds a signed-in TV repository on it. After each test it
 * cancels the collectors, stops the server and puts the main dispatcher back. Subclasses copy
 * whatever their use case emits into events, and awaitEvent polls that list for a match. The brain
 * keeps every action it receives in brainActions.
 */
package com.tordanor.android.tv_core

import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.repository.tv.repository.TVRepositoryImpl
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Before
import com.tordanor.android.repository.tv.signedInTvRepository
import stubs.server.StubServer

/**
 * What the TV, guide and catch-up use case tests share: a signed-in TV repository on the stub
 * server, a brain that keeps its actions, and the events the use case sent.
 */
abstract class TvCoreTestBase(private vararg val config: Pair<String, Any?>) {
    /**
     * Main is set to this one dedicated thread, so work sent to Main runs in order and off the
     * test thread. It is closed only after resetMain in stopServer.
     */
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * Scope for the subclasses' flow collectors. Cancelling it in stopServer ends them, so none
     * outlives its test.
     */
    val collectors = CoroutineScope(Dispatchers.Default)
    private lateinit var server: StubServer
    /**
     * Copy-on-write lists, because collectors on Default threads add items while the test thread
     * reads them.
     */
    val brainActions = CopyOnWriteArrayList<BrainAction>()
    val brain = object : MasterBrain {
        override suspend fun onAction(action: BrainAction) {
            brainActions.add(action)
        }
    }
    val events = CopyOnWriteArrayList<Any>()
    lateinit var repository: TVRepositoryImpl


    @Before
    fun startServer() {
        // Set before any use case exists, so code that targets Main finds this dispatcher.
        Dispatchers.setMain(main)
        installTestAppConfig(*config)
        server = StubServer().start()
        repository = signedInTvRepository(server)
    }

    @After
    fun stopServer() {
        collectors.cancel()
        server.stop()
        Dispatchers.resetMain()
        main.close()
    }

    /**
     * Polls every 20 ms until events holds a T that passes predicate, then returns the first such
     * T. It fails after 10 s. Nothing is removed, so a later call can return the same event again.
     */
    inline fun <reified T> awaitEvent(crossinline predicate: (T) -> Boolean = { true }): T = runBlocking {
        withTimeout(10_000) {
            while (events.none { it is T && predicate(it) }) delay(20)
            events.first { it is T && predicate(it) } as T
        }
    }
}
