package com.tordanor.android.base_core.domain.media

/** The kind of a player track: sound, picture (quality) or subtitles. */
enum class TrackType { AUDIO, VIDEO, TEXT }

/**
 * One selectable track of the playing stream, as the player reports it: its place in the player's
 * track groups, a label and language, and whether it is the one playing now.
 */
data class Track(
    val type: TrackType,
    val groupIndex: Int,
    val trackIndex: Int,
    val name: String?,
    val language: String?,
    val isSelected: Boolean,
) {
    /** Tells one track of the stream from another across track lists. */
    val uniqueIndex: String get() = "$type:$groupIndex:$trackIndex"
}
