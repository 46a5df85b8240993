package com.tordanor.android.base_core.domain

/**
 * One page of a list as the server sends it: the page number, its size, whether it is the last or
 * the first page, the page count, the items, and the item counts of the whole list and this page.
 */
data class Content<T>(
    val number: Int? = 0,
    val size: Int? = 0,
    val last: Boolean? = true,
    val totalPages: Int? = 0,
    val first: Boolean? = true,
    val content: List<T>? = null,
    val totalElements: Int? = 0,
    val numberOfElements: Int? = 0,
)
