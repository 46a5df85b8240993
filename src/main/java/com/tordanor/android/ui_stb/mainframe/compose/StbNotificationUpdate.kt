/*
 * Maps a notification's type to a string resource and an icon resource, and publishes them by
 * writing a new NotificationDTO into the given MutableState. Writing that state recomposes
 * anything that reads it. Only the seven listed profile, favorite and credential types are mapped,
 * and each write replaces the previous value.
 */
package com.tordanor.android.ui_stb.mainframe.compose

import androidx.compose.runtime.MutableState

import com.tordanor.android.base_core.domain.Notification
import com.tordanor.android.base_core.domain.NotificationDTO
import com.tordanor.android.base_core.domain.NotificationType
import com.tvalb.android.R

fun stbNotificationUpdate(
    notification: Notification,
    notificationData: MutableState<NotificationDTO?>,
) {
    // Any type not listed falls to the empty else branch and leaves the state's current value
    // untouched, whether that is an earlier notification or null.
    when (notification.type) {

        // Creating a profile and adding a favorite use the plus icon; the other five mapped types
        // use the check icon.
        NotificationType.PROFILE_CREATED -> {
            notificationData.value = NotificationDTO(
                textResId = R.string.v3_profile_created,
                iconResId = R.drawable.ic_stb_redesign_plus,
            )
        }
        NotificationType.PROFILE_SET_ACTIVE -> {
            notificationData.value = NotificationDTO(
                textResId = R.string.profile_set_active,
                iconResId = R.drawable.ic_stb_redesign_check,
            )
        }
        NotificationType.PROFILE_DELETED -> {
            notificationData.value = NotificationDTO(
                textResId = R.string.profile_was_deleted,
                iconResId = R.drawable.ic_stb_redesign_check,
            )
        }
        NotificationType.FAVORITE_ADD -> {
            notificationData.value = NotificationDTO(
                textResId = R.string.v3_notification_add_favorites,
                iconResId = R.drawable.ic_stb_redesign_plus,
            )
        }
        NotificationType.FAVORITE_REMOVE -> {
            notificationData.value = NotificationDTO(
                textResId = R.string.v3_notification_remove_favorites,
                iconResId = R.drawable.ic_stb_redesign_check,
            )
        }
        NotificationType.USERNAME_CHANGED -> {
            notificationData.value = NotificationDTO(
                textResId = R.string.username_changed,
                iconResId = R.drawable.ic_stb_redesign_check,
            )
        }
        NotificationType.PASSWORD_CHANGED -> {
            notificationData.value = NotificationDTO(
                textResId = R.string.password_changed_success,
                iconResId = R.drawable.ic_stb_redesign_check,
            )
        }

        else -> {}
    }
}
