/*
 * Checks that the my list use case lists the demo account's purchases. After a movie is made a
 * favourite through the VOD repository, the next initial action also returns a favourites row.
 * Setup matches the main screen use case test: a single-thread Main dispatcher and the installed
 * config, with a teardown that closes the repositories before restoring and closing Main.
 */
package com.tordanor.android.my_list_core

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.repository.main_screen.HomeRepositories
import com.tordanor.android.repository.my_list.MyListRepositoryImpl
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
import org.junit.Before
import org.junit.Test

class MyListUseCaseTest {
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val home = HomeRepositories()
    /**
     * A brain that ignores every action, since the test only reads the use case's events.
     */
    private val brain = object : MasterBrain {
        override suspend fun onAction(action: BrainAction) = Unit
    }

    @Before
    fun setUp() {
        Dispatchers.setMain(main)
        installTestAppConfig("isTvBox" to false, "isMoviesEnable" to true, "isTvEnable" to true, "isTvShowEnable" to true)
    }

    @After
    fun tearDown() {
        home.close()
        Dispatchers.resetMain()
        main.close()
    }

    /**
     * Maps each row's type to its children's ids; associate keeps the last row if a type repeats,
     * and a row with null children throws.
     */
    private fun MyListUseCase.rows(): Map<SourceDataType, List<Int>> = runBlocking {
        withTimeout(10_000) {
            // Takes the first emission whatever it is, and the cast below fails if it is not a
            // StartEvent.
            val value = async(Dispatchers.Default) { eventFlow.first() }
            (eventFlow as MutableSharedFlow<MyListDomainValue>).subscriptionCount.first { it > 0 }
            // Sent only after a collector is subscribed, so the start event is not emitted
            // unheard.
            onAction(MyListAction.InitialAction())
            (value.await().event as MyListEvent.StartEvent).data.associate { it.type to it.children!!.map { item -> item.id } }
        }
    }

    @Test
    fun myListShowsPurchasesAndFavouritesAndFollowsANewFavourite() {
        val useCase = MyListUseCase(brain, MyListRepositoryImpl(home.repository))

        // The demo account owns movie 104 and show 202 and has no favourites yet.
        assertEquals(
            mapOf(SourceDataType.TvShowPurchasedType to listOf(202), SourceDataType.MoviePurchasedType to listOf(104)),
            useCase.rows()
        )

        // Marks movie 106 as a favourite on the stub server before the second read.
        runBlocking { home.vodRepository.updateFavoriteWatchedState(Movie(106), true, null, false) }

        // A second InitialAction on the same use case picks up the change.
        val rows = useCase.rows()
        assertEquals(listOf(106), rows[SourceDataType.MoviesFavoriteType])
        assertEquals(listOf(104), rows[SourceDataType.MoviePurchasedType])
    }
}
