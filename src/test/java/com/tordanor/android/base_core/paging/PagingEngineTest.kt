/*
 * Runs PagingEngine end to end against the stub server's repositories. Each test builds a
 * PagingSourceImpl over a request engine and stores it in pagingObjectsStorage under its key. It
 * then sends the source and polls it until its pages arrive. Collectors launched on the shared
 * scope record every source the engine's linked flow sends into sent, so a test can count sends
 * and compare identities. The scope and the stub server are torn down in stop after each test.
 */
package com.tordanor.android.base_core.paging

import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.base_core.domain.bundles.paging.getBundleItemTypePaging
import com.tordanor.android.base_core.domain.global_search.SearchData
import com.tordanor.android.base_core.domain.movie.Movie
import com.tordanor.android.base_core.domain.request_model.BaseSortByValues
import com.tordanor.android.base_core.domain.request_model.BaseSortOrderValues
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingOptions
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingRequestEngine
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingRequestEngineWithCategory
import com.tordanor.android.base_core.paging.default_environment.DefaultRequestOptions
import com.tordanor.android.base_core.paging.default_environment.DefaultRequestOptionsWithCategory
import com.tordanor.android.base_core.paging.default_environment.formDefaultPagingKey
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
import org.junit.Assert.assertTrue
import org.junit.Test

class PagingEngineTest {
    /**
     * Serves the movie and bundle data the requests read; closed in stop.
     */
    private val stub = SignedInServer()
    /**
     * SupervisorJob keeps one failing child from cancelling the others, such as the collectors;
     * Dispatchers.Default runs them off the test thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Synchronized because collectors add from Default threads while the test thread reads.
     */
    private val sent: MutableList<PagingSource<*>> = Collections.synchronizedList(mutableListOf())

    @After
    fun stop() {
        scope.cancel()
        stub.close()
    }

    /**
     * UNDISPATCHED runs the launch on the calling thread up to its first suspension, so collection
     * of linkPagingSystem has begun before this returns and before the test's first sendObject.
     */
    private fun <T> collect(engine: PagingEngine<T>) {
        scope.launch(start = CoroutineStart.UNDISPATCHED) { engine.linkPagingSystem().collect { sent.add(it) } }
    }

    /**
     * Polls every 10 ms; withTimeout throws after 5 s, failing the test instead of hanging it.
     */
    private fun waitFor(condition: () -> Boolean) = runBlocking {
        withTimeout(5_000) { while (!condition()) delay(10) }
    }

    @Test
    fun aListIsSentToTheCollectorsAndLoadsItsPagesAsItIsReadRetryingAFailedOne() {
        val repository = stub.vodRepository()
        val asked: MutableList<Int> = Collections.synchronizedList(mutableListOf())
        // Records every page asked for. The count includes the entry just added, so it equals 1
        // only on the first try of page 1, which gets the error; every later try reaches the
        // repository.
        val request: suspend (DefaultRequestOptions, Map<String, String>) -> DataResult<List<Movie>> = { options, _ ->
            asked.add(options.page)
            // the first try of page 1 fails, as with the network gone
            if (options.page == 1 && asked.count { it == 1 } == 1) DataResult.error("offline") else repository.getMovies(options)
        }
        val engine = PagingEngine<Any>(DefaultPagingOptions(5), 2)
        collect(engine)
        val key = formDefaultPagingKey("0", PagingRequestType.Movie.toString(), "", SourceDataType.DefaultType)
        val options = DefaultRequestOptions(engine.threads, 0, SearchData(""), SourceDataType.DefaultType, PagingRequestType.Movie, key)
        val source = PagingSourceImpl(DefaultPagingRequestEngine(options, request), DefaultPagingOptions(5), Movie::class.java)
        // Stored under the same key the options carry, so the store entry and the sent source's
        // identity key match.
        engine.pagingObjectsStorage[key] = source
        engine.sendObject(source, scope)

        waitFor { source.getDataList().size == 5 }
        // Exactly one send, of this very source, once its first page is in.
        assertEquals(listOf<PagingSource<*>>(source), sent)
        assertEquals(key, sent.single().getIdentityKey())

        // Index 4 is the last item of page 0 (indices 0 to 4 at five per page). The call runs on
        // every poll until the list holds 10, which only happens after the failed first try of
        // page 1.
        waitFor { source.loadPageIfNeed(4); source.getDataList().size == 10 }
        // Index 9 closes page 1 and asks for page 2.
        source.loadPageIfNeed(9)
        waitFor { source.isLastPageLoaded() }
        // Twelve ids, 101 to 112, means pages of 5, 5 and 2, with the short third page the last
        // one. Page 1 appears twice in asked: once failed, once loaded.
        assertEquals((101..112).toList(), source.getDataList().map { it.id })
        assertEquals(listOf(0, 1, 1, 2), asked)

        // sent again from the store: the collectors get it, nothing is asked again
        engine.sendObject(engine.pagingObjectsStorage.getValue(key), scope)
        waitFor { sent.size == 2 }
        // Still four: resending a stored source issues no request.
        assertEquals(4, asked.size)

        // clearPaging empties both the store and the source's own list.
        engine.clearPaging()
        assertTrue(engine.pagingObjectsStorage.isEmpty() && source.getDataList().isEmpty())
    }

    /**
     * withGuide becomes true only in the request's copies, so seeing it shows an entry was
     * replaced by the request's result.
     */
    private data class Channel(override val id: Int, val withGuide: Boolean = false) : BaseIdEntity

    @Test
    fun withPreloadAListKnownUpFrontIsShownAtOnceAndFilledInPageByPage() {
        val channels = (1..7).map { Channel(it) }
        val lastPages: MutableList<Int> = Collections.synchronizedList(mutableListOf())
        // Returns the page's known channels with withGuide set. It flags page 0 and the page equal
        // to lastPage, and passes 7, the channel count.
        val request: suspend (Int, Int, Any, SearchData, SourceDataType, List<Channel>, Int, Int) -> Any =
            { page, _, _, _, _, onPage, _, lastPage ->
                lastPages.add(lastPage)
                SuccessPagingWrapper(page == 0, page == lastPage, onPage.map { it.copy(withGuide = true) }, page, 7)
            }
        val engine = PagingEngine<Any>(DefaultPagingOptions(isPreloadEnabled = true), 1)
        val options = DefaultRequestOptionsWithCategory(1, TvCategory(3, "News"), SearchData(""), SourceDataType.DefaultType, PagingRequestType.Default, "news")
        // Chunks of 3: page 0 holds ids 1 to 3, page 1 ids 4 to 6, page 2 id 7. pages.size of 3
        // makes the last page index 2.
        val pages = channels.chunked(3).withIndex().associate { it.index to it.value }
        // The channels given last are the list known up front, shown before any request returns.
        val source = PagingSourceImpl(
            DefaultPagingRequestEngineWithCategory(options, request, pages, pages.size, channels.size), DefaultPagingOptions(3), Channel::class.java, null, null, channels,
        )
        engine.pagingObjectsStorage["news"] = source
        engine.sendObject(source, scope)

        waitFor { source.isLastPageLoaded() }
        // All seven in order, each with withGuide, so every page was requested and merged into its
        // place.
        assertEquals(channels.map { it.copy(withGuide = true) }, source.getDataList())
        // One request per page, each told that 2 is the last page.
        assertEquals(listOf(2, 2, 2), lastPages)
    }

    @Test
    fun aBundleListIsStoredUnderItsKeyAndReusedUnlessRestarted() {
        val engine = PagingEngine<BundleItem>(DefaultPagingOptions())
        collect(engine)
        // isStart true restarts the bundle list; false reuses the one stored under its key, as the
        // asserts below show.
        val load = { isStart: Boolean ->
            engine.getBundleItemTypePaging(
                null, scope, SourceDataType.MovieBundleType(), BaseSortByValues.UPDATEDTIME, BaseSortOrderValues.DESC, 20,
                { model, type -> stub.bundleRepository.getBundles(model, type) }, isStart, null, null,
            )
        }
        val sizesSent: MutableList<Int> = Collections.synchronizedList(mutableListOf())
        // A second collector records the list size at each send, showing how far loading had got
        // when the source went out.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { engine.linkPagingSystem().collect { sizesSent.add(it.getDataList().size) } }
        load(true)
        // sent once it holds its first page
        waitFor { sent.size == 1 && sizesSent.size == 1 }
        val source = sent[0]
        // Sent while holding one bundle, the stub's first page.
        assertEquals(listOf(1), sizesSent)
        // The identity key joins the request's parameters into one string.
        assertEquals("null" + PagingRequestType.BundleItem + "updatedTimedesc33", source.getIdentityKey())
        assertEquals(listOf("Heist Night"), source.getDataList().map { (it as BundleItem).name })

        load(false)
        // Each load sends its source from its own coroutine: the second waits for the first's.
        waitFor { sent.size == 2 }
        load(true)
        waitFor { sent.size == 3 }
        // The non-restarting load resends the stored source itself; the restarting one sends a new
        // source.
        assertTrue(sent[1] === source && sent[2] !== source)
        // The new source replaced the old one in the store rather than sitting beside it.
        assertEquals(listOf(sent[2]), engine.pagingObjectsStorage.values.toList())
    }
}
