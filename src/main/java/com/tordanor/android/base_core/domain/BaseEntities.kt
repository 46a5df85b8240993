package com.tordanor.android.base_core.domain

interface BaseIdEntity {
    val id: Int
}

interface BaseNameEntity : BaseIdEntity {
    val name: String?
}

/**
 * A content category (TV, movies, TV shows) as the lists and rows select it.
 */
interface BaseCategory {
    val id: Int
    val name: String
}
