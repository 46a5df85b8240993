package com.tordanor.android.base_core.domain.push

/** Where a push message sends the user. */
data class PushDirection(val channelId: Int?)
