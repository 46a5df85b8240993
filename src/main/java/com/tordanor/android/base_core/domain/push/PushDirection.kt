package com.tordanor.android.base_core.domain.push

/** Where a push message sends the user. */
data class PushDirection(val channelId: Int?)

/** A push's contentType for a TV channel: its contentId is the channel's id. */
const val PUSH_CONTENT_TYPE_TV_CHANNEL = "tv_channel"

/**
 * The direction of a push with this contentType: a TV channel's push opens that channel; other
 * content types, and no contentType, give no direction.
 */
fun String?.createPushDirection(contentId: Int): PushDirection? =
    if (this == PUSH_CONTENT_TYPE_TV_CHANNEL && contentId >= 0) PushDirection(contentId) else null
