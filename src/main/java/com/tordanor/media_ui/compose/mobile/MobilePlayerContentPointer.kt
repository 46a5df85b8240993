/*
 * Swallows every tap on the Initial pass, before child handlers see it. The handler is a no-op but
 * non-null, because a null handler would make interceptTap install nothing.
 */
package com.tordanor.media_ui.compose.mobile

import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.interceptMobilePlayerTapAndPress() {
    interceptTap(PointerEventPass.Initial) { }
}
