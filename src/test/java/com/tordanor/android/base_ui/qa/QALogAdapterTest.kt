/*
 * Checks that QALogAdapter.filterBy keeps only entries containing the filter text with case
 * respected, and that each later filter applies to what the previous one left rather than to the
 * full log.
 */
package com.tordanor.android.base_ui.qa

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QALogAdapterTest {

    @Test
    fun filterKeepsCaseSensitiveMatchesAndEachFilterNarrowsTheLast() {
        val adapter = QALogAdapter(ApplicationProvider.getApplicationContext())
        adapter.log.addAll(
            listOf("player: start", "Player: buffering", "api: 200 /channels", "player: stop")
                .map { QALogAdapter.logData(it, 0) }
        )

        // "Player: buffering" drops out only because of its capital P.
        adapter.filterBy("player")
        assertEquals(listOf("player: start", "player: stop"), adapter.log.map { it.logStr })
        assertEquals(2, adapter.itemCount)

        // "player: start" goes too, since "stop" is matched against the two entries left by the
        // first filter.
        adapter.filterBy("stop")
        assertEquals(listOf("player: stop"), adapter.log.map { it.logStr })
    }
}
