package com.tordanor.android.base_core.domain.tv_core.catchup

import com.tordanor.android.base_core.domain.BaseNameEntity

data class Catchup(
    override val id: Int,
    override val name: String?,
) : BaseNameEntity

data class CatchupProgramme(
    override val id: Int,
    override val name: String?,
) : BaseNameEntity

data class SmartCatchUpProgrammeItem(
    val programme: CatchupProgramme,
)
