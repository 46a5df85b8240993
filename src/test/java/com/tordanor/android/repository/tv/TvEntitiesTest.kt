/*
 * Checks domain helpers with no server: the smart catch-up list built from a channel's guide, its
 * grouping into days, category titles for client rows and named categories, and the channel
 * model's back stack of screens. Programmes are one-hour slots placed on a fixed local midnight,
 * so window edges fall on exact hours.
 */
package com.tordanor.android.repository.tv

import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.getAllTvCategory
import com.tordanor.android.base_core.domain.getRecommendedTvCategory
import com.tordanor.android.base_core.domain.tv_core.ChannelItem
import com.tordanor.android.base_core.domain.tv_core.ChannelModel
import com.tordanor.android.base_core.domain.tv_core.TvCategory
import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.base_core.domain.tv_core.epg.EpgProgramme
import com.tordanor.android.base_core.domain.tv_core.getSmartCatchupList
import com.tordanor.android.base_core.domain.tv_core.showedName
import com.tordanor.android.base_core.domain.tv_core.transformToProgrammeMap
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TvEntitiesTest {
    private val hour = 3_600_000L
    private val midnight = Calendar.getInstance().apply { set(2024, 4, 1, 0, 0, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis

    /**
     * A one-hour programme starting startHour hours after midnight; only archived ones get a
     * catch-up entry with the same id, and a start hour of 24 lands on the next day.
     */
    private fun programme(id: Int, startHour: Int, archived: Boolean) =
        EpgProgramme(id, 1, "P$id", null, midnight + startHour * hour, midnight + (startHour + 1) * hour, if (archived) CatchupProgramme(id) else null)

    @Test
    fun smartListKeepsTheOverlappingProgrammesInTimeOrder() {
        val channel = ChannelItem(epgProgrammes = listOf(programme(3, 23, false), programme(1, 21, true), programme(2, 22, true), programme(4, 24, false)))
        // The window runs from one millisecond after hour 21 to hour 24. Programme 1 (21 to 22)
        // still overlaps it, while programme 4 starts exactly at the end and is left out. The
        // result comes back in start order though the input was not.
        val window = channel.getSmartCatchupList(midnight + 24 * hour, midnight + 21 * hour + 1, false)
        assertEquals(listOf(1, 2, 3), window.map { (it.epgProgramme as EpgProgramme).id })
        // With the last flag true over an unbounded range, only the archived programmes 1 and 2
        // remain.
        assertEquals(listOf(1, 2), channel.getSmartCatchupList(Long.MAX_VALUE, 0, true).map { it.catchupProgramme!!.id })
        // Grouping keys the map on each programme's local day start, so three programmes fall
        // under the first key and programme 4 under the next; its id is read back by dropping the
        // P from its title P4.
        val days = channel.getSmartCatchupList(Long.MAX_VALUE, 0, false).transformToProgrammeMap()
        assertEquals(listOf(midnight, midnight + 24 * hour), days.keys.toList())
        assertEquals(listOf(4), days.getValue(midnight + 24 * hour).map { it.epgProgramme!!.title!!.drop(1).toInt() })
    }

    @Test
    fun categoryTitlesOfTheClientRowsAndOfANamelessCategory() {
        // Takes the labels for the all, others, featured and recommended cases; a category with an
        // empty name falls back to the others label, and a named one keeps its name.
        fun TvCategory.title() = showedName("all", "others", "featured", "recommended")
        assertEquals(listOf("all", "recommended", "News", "others"),
            listOf(getAllTvCategory(), getRecommendedTvCategory(), TvCategory(1, "News"), TvCategory(2, "")).map { it.title() })
    }

    @Test
    fun backStackLeadsToTheLastScreenAndClearEmptiesIt() {
        val model = ChannelModel()
        model.addPreviousGlobalLiveState(NavigationItems.HOME)
        model.addPreviousGlobalLiveState(NavigationItems.TV_MAIN_SCREEN)
        // Removing the last entry leaves the earlier HOME screen as the previous state; clear then
        // resets both that state and the search text.
        model.removeStateLastFromStack()
        assertEquals(NavigationItems.HOME, model.previousGlobalTvState)
        model.searchString = "news"
        model.clear()
        assertNull(model.previousGlobalTvState)
        assertNull(model.searchString)
    }
}
