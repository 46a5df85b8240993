package com.tordanor.android.base_core.domain.tv_core.epg

/** A block of a channel's programme guide: a programme, or a gap with no programme. */
interface BaseEpgProgramme {
    val title: String?
    val startMillis: Long
    val stopMillis: Long
}
