/*
 * Tests MoviesUseCase against a SignedInServer's VOD repository and a real VodDbSourceImpl on
 * Robolectric's application. setUp points Main at a private single thread and starts two
 * collectors that forward every event and every paging source into unlimited channels. It then
 * sleeps 100 ms so they can subscribe. The helpers consume those channels in order: moviesOf asks
 * for a category's list and reads the next paging source once it has items. play switches to the
 * player state, waits, asks for the URL and returns the next video event.
 */
package com.tordanor.android.vod_core

import com.tordanor.android.base_core.domain.BaseEvent
import com.tordanor.android.base_core.domain.CommonAction
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.main_frame.MasterBrain
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.movie.MovieAction
import com.tordanor.android.base_core.domain.movie.MovieCategory
import com.tordanor.android.base_core.domain.movie.MoviesModel
import com.tordanor.android.awaitUntil
import com.tordanor.android.base_core.installTestAppConfig
import com.tordanor.android.base_core.paging.PagingRequestType
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_core.paging.default_environment.DefaultRequestOptions
import com.tordanor.android.data_db.db.vod.VodDbSourceImpl
import com.tordanor.android.repository.vod.SignedInServer
import com.tordanor.android.vod_core.movies.MoviesUseCase
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Through MoviesUseCase on the stub server, signed in as the demo account. */
@RunWith(RobolectricTestRunner::class)
class MoviesUseCaseTest {
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * SupervisorJob keeps a failure in one collector from cancelling the other.
     */
    private val collectors = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private lateinit var server: SignedInServer
    private lateinit var db: VodDbSourceImpl
    private lateinit var useCase: MoviesUseCase
    /**
     * Unlimited channels, so send never suspends: items wait until a helper receives them, and
     * each item is received only once.
     */
    private val events = Channel<BaseEvent>(Channel.UNLIMITED)
    private val sources = Channel<PagingSource<*>>(Channel.UNLIMITED)
    /**
     * Actions sent to the brain are ignored.
     */
    private val brain = object : MasterBrain {
        override suspend fun onAction(action: BrainAction) = Unit
    }
    /**
     * Category 1, used by play and by most tests as both category arguments.
     */
    private val action = MovieCategory(1, "Action")

    @Before
    fun setUp() {
        Dispatchers.setMain(main)
        server = SignedInServer()
        installTestAppConfig("isSessionValid" to true)
        db = VodDbSourceImpl(RuntimeEnvironment.getApplication())
        useCase = MoviesUseCase(server.vodRepository(db), brain)
        collectors.launch { useCase.eventFlow.collect { events.send(it) } }
        collectors.launch { useCase.getPagingSourceFlow().collect { sources.send(it) } }
        // Gives both collectors time to subscribe before a test acts, so early emissions are not
        // missed.
        Thread.sleep(100)
    }

    @After
    fun tearDown() {
        collectors.cancel()
        server.close()
        Dispatchers.resetMain()
        main.close()
    }

    /**
     * Receives events and drops each one that is not a T until a T arrives. The dropped events are
     * gone for later calls, and the wait fails after 10 s.
     */
    private inline fun <reified T> nextEvent(): T = runBlocking {
        withTimeout(10_000) {
            var event = events.receive()
            while (event !is T) event = events.receive()
            event
        }
    }

    private fun moviesOf(category: MovieCategory): List<Movie> = runBlocking {
        val state = MoviesModel.GlobalMoviesModelState.List(SourceDataType.DefaultType, "", "")
        // isNeedNavigate is false, so only the list model state is updated.
        useCase.onAction(MovieAction.UpdateModelState(state, category, category, null, NavigationItems.MOVIE_MAIN, false, isNeedNavigate = false))
        withTimeout<List<Movie>>(10_000) {
            @Suppress("UNCHECKED_CAST")
            val source = sources.receive() as PagingSource<Movie>
            // Waits for the first non-empty page before reading the data list, so the result is
            // never read from a source that is still loading.
            source.linkListFlow().first { (it as List<*>).isNotEmpty() }
            source.getDataList()
        }
    }

    private fun play(movie: Movie, trailer: Boolean = false): CommonEvent.VideoEvent {
        val state = MoviesModel.GlobalMoviesModelState.Player(SourceDataType.DefaultType, "", "")
        useCase.onAction(MovieAction.UpdateModelState(state, action, action, movie, NavigationItems.MOVIE_PREVIEW, trailer, isNeedNavigate = false))
        // RequestUrlAction carries no movie, so the model update must take effect first; the 300
        // ms sleep gives it time.
        Thread.sleep(300)
        useCase.onAction(MovieAction.RequestUrlAction)
        return nextEvent()
    }

    @Test
    fun aCategoryListsItsMoviesAndPlayingOneSavesItsProgressPastAMinute() {
        val movies = moviesOf(action)
        // The Action category holds ids 101 to 104, in that order.
        assertEquals(listOf(101, 102, 103, 104), movies.map { it.id })

        val video = play(movies.first())
        assertEquals(101, video.playerItem.mediaUrl?.id)
        assertTrue(video.playerItem.mediaUrl?.playbackUrl.orEmpty().isNotEmpty())
        assertFalse(video.playerItem.isPaidItem)

        // 30 s is not kept, 90 s is.
        useCase.onAction(CommonAction.UpdatePlayingPositionAction(30_000, 6_000_000, false, movies.first()))
        // The position save is asynchronous, so the test sleeps before reading the database.
        Thread.sleep(300)
        // latestPosition is cleared on the copy, so any position read back must come from the
        // database rather than from the passed movie.
        assertNull(db.refreshMovieFromDB(movies.first().copy(latestPosition = null)).latestPosition)
        useCase.onAction(CommonAction.UpdatePlayingPositionAction(90_000, 6_000_000, false, movies.first()))
        Thread.sleep(500)
        assertEquals(90_000L, db.refreshMovieFromDB(movies.first().copy(latestPosition = null)).latestPosition)

        // Opened again from a row that holds no position, it resumes from the saved one.
        assertEquals(90_000L, play(movies.first().copy(latestPosition = null)).playerItem.latestPosition)
    }

    @Test
    fun aGuestsProgressIsNotSaved() {
        // Installed again inside the test, after setUp's install, now with guest mode on.
        installTestAppConfig("isSessionValid" to true, "isGuestMode" to true)
        val movie = moviesOf(action).first()
        useCase.onAction(CommonAction.UpdatePlayingPositionAction(90_000, 6_000_000, false, movie))
        Thread.sleep(500)
        assertNull(db.refreshMovieFromDB(movie.copy(latestPosition = null)).latestPosition)
    }

    @Test
    fun anUnpurchasedMovieIsPaidWhileABoughtOneAndItsTrailerAreNot() {
        val movies = moviesOf(action).associateBy { it.id }
        // Each play consumes the next VideoEvent, so the calls must stay in this order for each
        // event to match its movie. 102 is unpurchased and 104 is bought.
        assertTrue(play(movies.getValue(102)).playerItem.isPaidItem)
        assertFalse(play(movies.getValue(104)).playerItem.isPaidItem)

        // The trailer of the same unpurchased movie 102 is not paid and still has a URL.
        val trailer = play(movies.getValue(102), trailer = true)
        assertTrue(trailer.playerItem.isTrailer)
        assertFalse(trailer.playerItem.isPaidItem)
        assertTrue(trailer.playerItem.mediaUrl?.playbackUrl.orEmpty().isNotEmpty())
    }

    /** The favourite toggle is stored for the account on the server. */
    @Test
    fun aFavouriteToggleIsStoredForTheAccount() {
        // A new repository each time: the movies' pages are cached.
        val favourites = {
            val options = DefaultRequestOptions(1, 0, SearchData(""), SourceDataType.MoviesFavoriteType, PagingRequestType.Movie, "favourites", 0, 20)
            runBlocking { server.vodRepository(VodDbSourceImpl(RuntimeEnvironment.getApplication())).getMovies(options).data.orEmpty().map { it.id } }
        }
        // The account's favourites start empty on the stub server.
        assertEquals(emptyList<Int>(), favourites())

        // Movie 106 is not in the Action list (101 to 104); the toggle sets it as a favourite.
        useCase.onAction(CommonAction.UpdateFavoriteStateAction(Movie(106, "Wrong Number"), true, category = action))
        // The server update is asynchronous, so the test polls with fresh repositories until 106
        // is the only favourite.
        awaitUntil { favourites() == listOf(106) }
    }
}
