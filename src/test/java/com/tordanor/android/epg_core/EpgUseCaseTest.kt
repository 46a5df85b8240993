/*
 * Tests EpgUseCase loading the programme guide, using the TvCoreTestBase setup. The test
 * subscribes to eventFlow and gathers paging sources from startPagingObservable. InitialAction
 * must yield the four categories and a paging source. The source is initialised and its list flow
 * awaited until every row has its programme blocks. Each of the 12 rows must then have
 * back-to-back blocks whose span covers the present time.
 */
package com.tordanor.android.epg_core

import com.tordanor.android.tv_core.TvCoreTestBase
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.epg.EpgItem
import com.tordanor.android.epg_core.entity.EpgAction
import com.tordanor.android.epg_core.entity.EpgEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import com.tordanor.android.base_core.paging.PagingSource
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Robolectric: the use case logs through android.util.Log. */
@RunWith(RobolectricTestRunner::class)
class EpgUseCaseTest : TvCoreTestBase("isSessionValid" to true, "isTvBox" to true) {
    @Test
    fun theGuideLoadsEachChannelsProgrammesOverItsWindow() {
        val useCase = EpgUseCase(brain, ChannelModel(), repository)
        // Copy-on-write list, since the collector adds to it from a coroutine while the test
        // thread polls it.
        val pagings = CopyOnWriteArrayList<PagingSource<*>>()
        collectors.launch { useCase.eventFlow.collect { events.add(it.event) } }
        collectors.launch { useCase.startPagingObservable.collect { pagings.add(it) } }
        // Only the event subscriber is awaited, so the StartEvent is not emitted before a
        // collector is there.
        runBlocking { (useCase.eventFlow as MutableSharedFlow<*>).subscriptionCount.first { it > 0 } }

        useCase.onAction(EpgAction.InitialAction)
        assertEquals(listOf("News", "Sports", "Movies", "Kids"), awaitEvent<EpgEvent.StartEvent>().categories.map { it.name })
        // Polls every 20 ms for the first paging source, for up to 10 s.
        val source = runBlocking { withTimeout(10_000) { while (pagings.isEmpty()) delay(20); pagings.first() } }
        // The source is initialised before its list flow is read.
        source.doInit()
        val rows = runBlocking {
            // Rows can show up before their programmes; the wait ends only at a non-empty list in
            // which every row has smartCatchUpProgrammeItems set.
            withTimeout(10_000) {
                @Suppress("UNCHECKED_CAST")
                (source.linkListFlow() as StateFlow<List<Any>>).first { list -> list.isNotEmpty() && list.all { (it as EpgItem).smartCatchUpProgrammeItems != null } }
            }
        }.map { it as EpgItem }

        // One row per channel on the stub server: 12 rows.
        assertEquals(12, rows.size)
        val now = System.currentTimeMillis()
        rows.forEach { row ->
            val blocks = row.smartCatchUpProgrammeItems!!
            // Each block must end exactly where the next one starts, e.g. an end of 36000000
            // followed by a start of 36000000, with no gap or overlap.
            assertTrue(blocks.zipWithNext().all { (a, b) -> a.endDate == b.date })
            // The first block starts before now and the last ends after it, so each row's window
            // spans the present.
            assertTrue(blocks[0].date < now && now < blocks[blocks.size - 1].endDate)
        }
    }
}
