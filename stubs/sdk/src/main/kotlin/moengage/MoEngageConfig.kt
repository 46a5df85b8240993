// Stand-in for the MoEngage SDK's configuration classes (com.moengage:moe-android-sdk), which no
// registry serves: only the members the app calls.
package com.moengage.core.config

class NotificationConfig(
    val smallIcon: Int,
    val largeIcon: Int,
    val notificationColor: Int,
    val isMultipleNotificationInDrawerEnabled: Boolean,
    val isBuildingBackStackEnabled: Boolean
)

class FcmConfig(val isRegistrationEnabled: Boolean)
