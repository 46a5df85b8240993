package com.tordanor.android.base_ui.stb.base_lean_back.presenters.see_all

import com.tordanor.android.base_core.domain.BaseSeeAll
import com.tordanor.android.base_core.domain.BaseNameEntity

/** The "see all" card at the end of a live events row; count is how many events the row has. */
data class LiveEventsSeeAll(
    override val id: Int,
    override val name: String?,
    val count: Int,
) : BaseNameEntity, BaseSeeAll
