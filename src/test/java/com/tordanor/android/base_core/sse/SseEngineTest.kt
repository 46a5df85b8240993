/*
 * Runs SseEngine against the signed-in stub session. Each test subscribes to events and starts a
 * wait for one item. It then has the stub complete a purchase and checks what the flow delivers.
 * The stub server is stopped after each test.
 */
package com.tordanor.android.base_core.sse

import com.tordanor.android.base_core.domain.main_frame.BrainEvent
import com.tordanor.android.repository.StubSession
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SseEngineTest {
    private val session = StubSession().apply { signIn() }

    @After
    fun stop() = session.server.stop()

    /**
     * Only the disabled argument of SseParams varies between tests.
     */
    private fun engine(disabled: Boolean) = SseEngine(session.api.httpClient, { session.api.baseUrl }, SseParams(0L, disabled, true))

    /**
     * Has the stub server complete a purchase of itemId; its metadata values 3 and 5 are what the
     * first test expects back.
     */
    private fun completePurchase(itemId: Int = 7) =
        session.call("api/test/purchases", """{"itemId": $itemId, "type": "EPISODE_PURCHASE_EVENT", "metadata": {"tvShowId": 3, "seasonId": 5}}""")

    @Test
    fun purchaseCompletedOnTheServerReachesTheApp() = runBlocking {
        val engine = engine(disabled = false)
        // UNDISPATCHED starts collecting events before the wait is set up, so the subscriber is in
        // place before any event is sent.
        val event = async(start = CoroutineStart.UNDISPATCHED) { engine.events.first() }
        engine.runSseProcessWithDefaultLifecycleTimeForItem(
            SseAwaitItemData(7, SseContentType.EPISODE_PURCHASE_EVENT, SseDataMetadata(3, 5))
        )
        completePurchase()

        val dto = withTimeout(10_000) { event.await() }
        assertEquals(SseDataDto(7, SseContentType.EPISODE_PURCHASE_EVENT, SseDataMetadata(3, 5)), BrainEvent.SseEvent(dto).sseDataDto)
    }

    @Test
    fun waitAfterAnEndedStreamStillGetsItsEvent() = runBlocking {
        val engine = engine(disabled = false)
        // Two rounds on one engine: the second wait begins only after the first round's event has
        // arrived.
        for (itemId in 1..2) {
            val event = async(start = CoroutineStart.UNDISPATCHED) { engine.events.first() }
            engine.runSseProcessWithDefaultLifecycleTimeForItem(SseAwaitItemData(itemId, SseContentType.EPISODE_PURCHASE_EVENT, null))
            completePurchase(itemId)
            assertEquals(itemId, withTimeout(10_000) { event.await() }.itemId)
        }
    }

    @Test
    fun disabledEngineDoesNotListen() = runBlocking {
        val engine = engine(disabled = true)
        val event = async(start = CoroutineStart.UNDISPATCHED) { engine.events.first() }
        engine.runSseProcessWithDefaultLifecycleTimeForItem(SseAwaitItemData(7, SseContentType.EPISODE_PURCHASE_EVENT, null))
        completePurchase()

        // withTimeoutOrNull gives null when no event came within 2 s.
        assertNull(withTimeoutOrNull(2_000) { event.await() })
        // runBlocking waits for its children, so the still-waiting async is cancelled to let the
        // test end.
        event.cancel()
    }
}
