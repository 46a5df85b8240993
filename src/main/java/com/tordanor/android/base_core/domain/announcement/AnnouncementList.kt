package com.tordanor.android.base_core.domain.announcement

import com.tordanor.android.base_core.domain.DataResult

/** One of the operator's announcements. */
data class Announcement(val id: Int = 0, val subject: String? = null, val message: String? = null)

/** The operator's announcements for the account, with the values their texts name (`{username}`...). */
data class AnnouncementList(
    val announcements: List<Announcement>? = null,
    val tokens: Map<String, String?>? = null,
)

/** Where the main frame reads the announcements from. */
interface AnnouncementsRepository {
    suspend fun getAnnouncements(): DataResult<AnnouncementList>
}
