package com.tordanor.android.ui_stb.mainframe

import android.view.KeyEvent
import com.tordanor.android.base_core.domain.announcement.Announcement
import com.tordanor.android.base_core.domain.announcement.AnnouncementList
import com.tordanor.android.base_ui.compose.stb.LocalKeyEventsManager
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The announcements the STB view model passes on: the list the server sent, in the compiled
 * code's names (a wrapper of messages).
 */
@Suppress("UNUSED_TYPEALIAS_PARAMETER")
typealias MessageStateWrapper<T> = AnnouncementList
typealias MessageEntity = Announcement

/** The main frame's events for the activity (refresh, language change, login finished). */
val StbMainFrameViewModel.mainFrameValueFlow get() = activityEvent

/** The latest remote key each manager was given; the frame's composables read it. */
private val latestKeys = java.util.WeakHashMap<LocalKeyEventsManager, MutableStateFlow<KeyEvent?>>()

fun LocalKeyEventsManager.latestKeyEvent(): MutableStateFlow<KeyEvent?> =
    synchronized(latestKeys) { latestKeys.getOrPut(this) { MutableStateFlow(null) } }

/** A key the activity saw goes to the Compose side. */
fun LocalKeyEventsManager.updateKeyEvent(event: KeyEvent) {
    latestKeyEvent().value = event
}
