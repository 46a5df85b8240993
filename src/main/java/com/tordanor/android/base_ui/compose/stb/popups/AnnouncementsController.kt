package com.tordanor.android.base_ui.compose.stb.popups

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.tordanor.android.base_core.domain.announcement.Announcement

/**
 * The server's announcements the main frames show: the list, the tokens their messages name, and
 * whether they are shown. Closing hides them and drops the list.
 */
class AnnouncementsController {
    private val _announcement: MutableState<List<Announcement>?> = mutableStateOf(null)
    val announcement: State<List<Announcement>?> = _announcement

    private val _tokens: MutableState<HashMap<String, String>?> = mutableStateOf(null)
    val tokens: State<HashMap<String, String>?> = _tokens

    private val _isShow: MutableState<Boolean> = mutableStateOf(false)
    val isShow: State<Boolean> = _isShow

    fun updateAnnouncementState(tokens: HashMap<String, String>?, isShow: Boolean, announcements: List<Announcement>?) {
        _tokens.value = tokens
        _announcement.value = announcements
        _isShow.value = isShow
    }

    fun close() {
        _isShow.value = false
        _announcement.value = null
    }
}
