package com.tordanor.android.base_core.paging

/**
 * A page that could not be loaded. It carries no items; the source forgets the request, so the page
 * is asked for again the next time the list is read near it.
 */
class ErrorPagingWrapper<T>(val page: Int) : PagingWrapper<T> {
    override val isEnd: Boolean get() = false
    override val content: List<T> get() = emptyList()
    override val listOfDeletedIds: List<Int> get() = emptyList()
}
