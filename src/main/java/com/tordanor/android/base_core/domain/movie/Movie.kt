package com.tordanor.android.base_core.domain.movie

import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.BaseNameEntity

data class Movie(
    override val id: Int,
    override val name: String?,
) : BaseNameEntity

data class MovieCategory(
    override val id: Int,
    override val name: String,
) : BaseCategory
