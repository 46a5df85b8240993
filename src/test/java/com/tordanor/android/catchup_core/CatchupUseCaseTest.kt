/*
 * Exercises CatchupUseCase with a valid session on a TV box, using the brain, repository,
 * collectors scope, events list and awaitEvent inherited from TvCoreTestBase. The test subscribes
 * to modelValueFlow and waits until the subscription is counted, so events emitted right after
 * InitialAction reach the collector. It then selects two programmes of one day in turn. Each
 * selection must produce a VideoEvent with its own playback URL.
 */
package com.tordanor.android.catchup_core

import com.tordanor.android.tv_core.TvCoreTestBase
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupAction
import com.tordanor.android.catchup_core.entity.CatchupEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Robolectric: the use case logs through android.util.Log. */
@RunWith(RobolectricTestRunner::class)
class CatchupUseCaseTest : TvCoreTestBase("isSessionValid" to true, "isTvBox" to true) {
    @Test
    fun anArchivedProgrammePlaysAndTheNextOneFollows() {
        val useCase = CatchupUseCase(brain, ChannelModel(), repository)
        collectors.launch { useCase.modelValueFlow.collect { events.add(it.event) } }
        // A collector that is not yet subscribed could miss emissions; waiting for a subscription
        // count above zero closes that race.
        runBlocking { (useCase.modelValueFlow as MutableSharedFlow<*>).subscriptionCount.first { it > 0 } }

        useCase.onAction(CatchupAction.InitialAction)
        val start = awaitEvent<CatchupEvent.StartEvent>()
        assertEquals(listOf(1, 2, 4, 7, 10), start.catchupList.map { it.catchupChannel.id })
        // A day with at least two programmes, so there is a next one to select.
        val day = start.selectedCatchupDto!!.data.values.first { it.size >= 2 }

        useCase.onAction(CatchupAction.SelectProgramAction(day[0]))
        val first = awaitEvent<CommonEvent.VideoEvent>().playerItem
        assertEquals(day[0].id, first.id)
        assertTrue(first.mediaUrl!!.playbackUrl!!.isNotEmpty())

        // At its end the player asks for the next programme of the day.
        useCase.onAction(CatchupAction.SelectProgramAction(day[1]))
        // The predicate skips any VideoEvent that is not for day[1].
        val next = awaitEvent<CommonEvent.VideoEvent> { it.playerItem.id == day[1].id }.playerItem
        // Each programme gets its own stream, not the first one's URL.
        assertTrue(next.mediaUrl!!.playbackUrl!! != first.mediaUrl!!.playbackUrl)
        assertEquals(day[1], useCase.model.selectedProgramme)
    }
}
