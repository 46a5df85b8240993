/*
 * Holds one media item's time window, parent id, payment, lock, block and rewind settings; being a
 * data class, it compares by all of these fields and supplies BaseNameEntity's id and name.
 */
package com.tordanor.android.base_core.domain.media_info

import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.media.MediaStatisticsType

data class BaseMediaObject(
    val startTime: TimeValue,
    val endTime: TimeValue,
    override val id: Int,
    override val name: String?,
    val isLocked: Boolean = false,
    val description: String?,
    val parentId: Int,
    val isPaidItem: Boolean,
    val rewindType: MediaStatisticsType,
    val minRewindValue: Long,
    val isRewindAvailable: Boolean,
    val isBlocked: Boolean,
    val isOnDemand: Boolean = false,
) : BaseNameEntity
