package com.tordanor.android.base_core.domain.bundles

import com.tordanor.android.base_core.domain.BaseSeeAll
import com.tordanor.android.base_core.domain.BaseNameEntity

/** The "See All" tile that ends a row of bundles; id is the row's type id. */
data class BundleSeeAllItem(
    override val id: Int,
    override val name: String?,
    val totalElements: Int,
) : BaseNameEntity, BaseSeeAll
