/*
 * Checks PagingRequestEngine's queue using an engine whose page requests each block on a gate the
 * test opens. With two threads and four pages queued, only two requests run at once, and a freed
 * slot goes to the newest queued page. Every page still loads exactly once.
 */
package com.tordanor.android.base_core.paging

import com.tordanor.android.base_core.domain.SourceDataType
import java.util.Collections
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test

class PagingRequestEngineTest {

    private class Options(override val threads: Int) : RequestOptions {
        override val pagingRequestType: PagingRequestType = PagingRequestType.Default
        override val identityKey: String = "key"
    }

    /**
     * Each request records its page on start, then suspends until that page's gate completes; it
     * returns one item and marks page 3 as the last.
     */
    private class GatedEngine(threads: Int) : PagingRequestEngine<String>(Options(threads)) {
        val started: MutableList<Int> = Collections.synchronizedList(mutableListOf())
        /**
         * Gates exist for pages 0 to 9 only; getValue throws for any other page.
         */
        val gates = (0..9).associateWith { CompletableDeferred<Unit>() }

        override fun getSpecialId(): Int? = null
        override fun getSourceDataType(): SourceDataType = SourceDataType.DefaultType

        override suspend fun invokeRequest(page: Int, pageSize: Int, listOfDeletedIds: List<Int>): PagingWrapper<String> {
            started.add(page)
            gates.getValue(page).await()
            return SuccessPagingWrapper(page == 0, page == 3, listOf("item$page"), page, 4)
        }
    }

    private fun waitFor(condition: () -> Boolean) = runBlocking {
        withTimeout(5_000) { while (!condition()) kotlinx.coroutines.delay(10) }
    }

    @Test
    fun runsAtMostThreadsRequestsAndStartsTheNewestQueuedPageFirst() {
        val engine = GatedEngine(threads = 2)
        val loaded = Collections.synchronizedList(mutableListOf<Int>())
        val failed = Collections.synchronizedList(mutableListOf<Int>())
        engine.requestEventListener = object : PagingRequestEngine.RequestEventListener<String> {
            override suspend fun onRequestSuccess(request: SuccessPagingWrapper<String>) {
                loaded.add(request.page)
            }

            override suspend fun onRequestFailed(page: Int) {
                failed.add(page)
            }
        }

        (0..3).forEach { engine.doLoad(it, 10, emptyList()) }
        engine.doLoad(2, 10, emptyList()) // already queued: not queued twice
        waitFor { engine.started.size == 2 }
        // Gives a wrongly started third request time to show up before the check.
        Thread.sleep(100)
        // Sorted because the two requests run at once, so their start order is not fixed.
        assertEquals(listOf(0, 1), engine.started.sorted())

        engine.gates.getValue(0).complete(Unit)
        waitFor { engine.started.size == 3 }
        // With page 0 done, the free slot goes to page 3, the newest queued page, ahead of page 2.
        assertEquals(3, engine.started[2])

        (1..3).forEach { engine.gates.getValue(it).complete(Unit) }
        waitFor { loaded.size == 4 }
        assertEquals(listOf(0, 1, 2, 3), loaded.sorted())
        // Four starts in all, so the repeated doLoad(2) added no request.
        assertEquals(4, engine.started.size)
        assertEquals(emptyList<Int>(), failed)
    }
}
