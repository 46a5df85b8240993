package com.tordanor.android.base_core.domain.announcement

import com.tordanor.android.base_core.domain.DataResult

/** One message of the operator to the user. */
data class Announcement(
    val id: Long = 0,
    val subject: String? = null,
    val message: String? = null,
)

/**
 * Announcements as the server sends them: the messages and the values of the tokens
 * (`{name}`) their texts may hold.
 */
data class AnnouncementList(
    val announcements: List<Announcement>? = null,
    val tokens: HashMap<String, String>? = null,
)

/** The text with each `{token}` replaced by its value; tokens without a value (also a null the server sent) stay as written. */
fun String.formAnnouncementMessage(tokens: Map<String, String>?): String =
    tokens.orEmpty().entries.fold(this) { text, (name, value) -> (value as String?)?.let { text.replace("{$name}", it) } ?: text }

/** Where the main frame reads the announcements from. */
interface AnnouncementsRepository {
    suspend fun getAnnouncements(): DataResult<AnnouncementList>
}
