/*
 * Runs one search and splits its result into rows with getDataForRowsFromResult, keyed by
 * SourceDataType. A type that isn't a search row, a failed search and a success with null data all
 * give null rows.
 */
package com.tordanor.android.repository.global_search

import com.tordanor.android.base_core.domain.DataResult
import com.tordanor.android.base_core.domain.RequestStatus
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.repository.StubSession
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class GlobalSearchRepositoryImplTest {
    private val session = StubSession().apply { signIn() }
    private val server = session.server
    private val repository = GlobalSearchRepositoryImpl(GlobalSearchNetSource(session.api))

    @After
    fun tearDown() = server.stop()

    @Test
    fun oneSearchIsSplitIntoTheRows() = runBlocking {
        // The upper-case query still finds "Midnight" and "Night", so matching ignores case.
        val result = repository.doGlobalSearchAll("NIGHT")
        assertEquals(RequestStatus.SUCCESS, result.requestStatus)

        val events = repository.getDataForRowsFromResult(SourceDataType.GlobalSearchLiveEventsType, result)!!
        assertEquals(setOf("Midnight Jazz Session", "Heavyweight Title Night"), events.map { it.name }.toSet())
        // Every event in the row is a LiveEvent that carries its status.
        assertTrue(events.all { it is LiveEvent && it.status != null })
        // The other rows are there, whatever the other seed files hold.
        for (type in listOf(SourceDataType.GlobalSearchTvChannelsType, SourceDataType.GlobalSearchMovieType, SourceDataType.GlobalSearchTvShowType)) {
            assertNotNull(repository.getDataForRowsFromResult(type, result))
        }
        // DefaultType isn't a search row, so it gets null rather than an empty list.
        assertNull(repository.getDataForRowsFromResult(SourceDataType.DefaultType, result))
    }

    @Test
    fun failedSearchHasNoRows() = runBlocking {
        // Stopping the server makes the next request fail.
        server.stop()
        val result = repository.doGlobalSearchAll("night")
        assertTrue(result.requestStatus is RequestStatus.ERROR)
        assertNull(repository.getDataForRowsFromResult(SourceDataType.GlobalSearchLiveEventsType, result))
        // A success with null data gives a null row too, not an empty list.
        assertNull(repository.getDataForRowsFromResult(SourceDataType.GlobalSearchMovieType, DataResult.success(null)))
    }
}
