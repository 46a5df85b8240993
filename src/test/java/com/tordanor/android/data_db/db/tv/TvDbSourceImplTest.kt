/*
 * Checks TvDbSourceImpl's two channel rankings built from recorded viewing periods, given as
 * channel id, start and end.
 */
package com.tordanor.android.data_db.db.tv

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TvDbSourceImplTest {
    @Test
    fun channelsComeLastWatchedAndLongestWatchedFirst() {
        val store = TvDbSourceImpl(RuntimeEnvironment.getApplication())
        store.addWatchedPeriod(2, 1_000, 601_000)
        store.addWatchedPeriod(9, 700_000, 760_000)
        store.addWatchedPeriod(2, 800_000, 810_000)
        store.addWatchedPeriod(5, 820_000, 830_000)
        // By latest period: 5 ends at 830000, 2 at 810000 and 9 at 760000; the limit of 10 cuts
        // nothing.
        assertEquals(listOf(5, 2, 9), store.getRecentlyWatchedChannelIds(10))
        // By total time: 2 has 600000 + 10000, 9 has 60000 and 5 has 10000, so the top two are 2
        // and 9.
        assertEquals(listOf(2, 9), store.getMostWatchedChannelIds(2))
    }
}
