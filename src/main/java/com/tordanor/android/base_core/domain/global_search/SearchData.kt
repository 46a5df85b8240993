package com.tordanor.android.base_core.domain.global_search

/** A search query, and whether it came from the global search. */
data class SearchData(val searchString: String, val isGlobalSearch: Boolean = false)
