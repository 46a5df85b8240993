package com.tordanor.android.base_core.domain

interface BaseIdEntity {
    val id: Int
}

interface BaseNameEntity : BaseIdEntity {
    val name: String?
}

/**
 * A content category (TV, movies, TV shows) as the lists and rows select it; a subcategory row's
 * cards are categories.
 */
interface BaseCategory : BaseNameEntity {
    override val id: Int
    override val name: String
}
