package com.tordanor.android.base_core.domain.partners_product

import com.tordanor.android.base_core.domain.BaseNameEntity

data class PartnerProductItem(
    override val id: Int,
    override val name: String?,
) : BaseNameEntity
