package com.tordanor.android.base_core.domain.vod

/** How far an item was watched. */
data class VodProgressDto(val position: Long?, val duration: Long?)
