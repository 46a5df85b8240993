package com.tordanor.android.base_core.domain

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** What a short on-screen notification tells the user. */
enum class NotificationType {
    PROFILE_CREATED,
    PROFILE_SET_ACTIVE,
    PROFILE_DELETED,
    FAVORITE_ADD,
    FAVORITE_REMOVE,
    USERNAME_CHANGED,
    PASSWORD_CHANGED,
}

data class Notification(val type: NotificationType)

/** A notification as the screen draws it: its text and icon. */
data class NotificationDTO(val textResId: Int, val iconResId: Int)

/**
 * Carries the use cases' notifications to the main frame, which shows them. Nothing is replayed: a
 * notification sent while no frame collects is lost, and a full buffer drops the new one.
 */
object NotificationEngine {
    private val _notifications = MutableSharedFlow<Notification>(extraBufferCapacity = 8)
    val notifications: SharedFlow<Notification> = _notifications

    fun sendFavoritesNotification(isAdded: Boolean) {
        send(if (isAdded) NotificationType.FAVORITE_ADD else NotificationType.FAVORITE_REMOVE)
    }

    fun send(type: NotificationType) {
        _notifications.tryEmit(Notification(type))
    }
}
