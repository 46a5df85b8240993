/*
 * Requests focus first, then copies the controller's current announcement list into the shared
 * reference, which other code holding the same Ref can read. A null or empty list leaves the
 * reference's previous element unchanged.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.ui.focus.FocusRequester

import com.tordanor.android.base_ui.compose.stb.popups.AnnouncementsController

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

internal class StbAnnouncementsFocusEffect(private val requester: FocusRequester, private val announcementsController: AnnouncementsController, private val announcementList: Ref.ObjectRef<List<*>?>) {
    suspend fun invoke(scope: CoroutineScope) {
        requester.requestFocus()
        val it = announcementList
        val announcement = announcementsController.announcement.value
        if (!announcement.isNullOrEmpty()) {
            it.element = announcementsController.announcement.value
        }
    }
}
