package com.tordanor.android.base_core.domain

/** One page of a list as the server sends it; number is the page's index, from 0. */
data class Content<T>(
    val number: Int? = null,
    val size: Int? = null,
    val last: Boolean? = null,
    val totalPages: Int? = null,
    val first: Boolean? = null,
    val content: List<T>? = null,
    val totalElements: Int? = null,
    val numberOfElements: Int? = null,
)
