/*
 * Checks that formAddRemoveFavoriteEvent turns the on/off flag into FavoriteAdded or
 * FavoriteRemoved, passing the id, the content type and both strings through unchanged, an empty
 * one included.
 */
package com.tordanor.android.base_core.domain.analytics

import org.junit.Assert.assertEquals
import org.junit.Test

class FavoriteEventTest {
    @Test
    fun switchingAFavouriteOnOrOffGivesTheMatchingEvent() {
        assertEquals(
            AnalyticsEvent.FavoriteAdded(7, AnalyticsContentType.TV, "News", "Channel 7"),
            formAddRemoveFavoriteEvent(true, 7, AnalyticsContentType.TV, "News", "Channel 7"),
        )
        assertEquals(
            AnalyticsEvent.FavoriteRemoved(3, AnalyticsContentType.MOVIE, "", "Film"),
            formAddRemoveFavoriteEvent(false, 3, AnalyticsContentType.MOVIE, "", "Film"),
        )
    }
}
