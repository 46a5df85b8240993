package com.tordanor.android.base_core.domain.request_model

/** One page of a list (page 0-based), in the given order. */
open class BaseRequestModel(
    val page: Int,
    val pageSize: Int,
    val sortBy: String,
    val sortType: String,
)

/** A page of channel bundles, optionally only those whose name holds searchedValue. */
class ChannelsBundleRequestModel(
    page: Int,
    pageSize: Int,
    sortBy: String,
    sortType: String,
    val searchedValue: String?,
) : BaseRequestModel(page, pageSize, sortBy, sortType)

/** What a list can be sorted by; value is the server's name for it. */
enum class BaseSortByValues(val value: String) {
    UPDATEDTIME("updatedTime"),
    ADDEDTIME("addedTime"),
    SORT_ORDER("sortOrder"),
    START_TIME("startTime"),
}

enum class BaseSortOrderValues(val value: String) {
    ASC("asc"),
    DESC("desc"),
}
