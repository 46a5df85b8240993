package com.tordanor.android.base_core.domain.tv_core

import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.BaseNameEntity

data class ChannelItem(
    override val id: Int,
    override val name: String?,
) : BaseNameEntity

data class TvCategory(
    override val id: Int,
    override val name: String,
) : BaseCategory
