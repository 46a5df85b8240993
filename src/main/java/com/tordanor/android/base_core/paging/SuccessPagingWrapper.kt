/*
 * Successful page response. The engine passes only this type to onRequestSuccess and treats any
 * other PagingWrapper as a failed page.
 */
package com.tordanor.android.base_core.paging

data class SuccessPagingWrapper<T>(
    val isStart: Boolean,
    override val isEnd: Boolean,
    override val content: List<T>,
    val page: Int,
    val totalCount: Int,
    val isNeedTryLoadNextPage: Boolean = false,
    override val listOfDeletedIds: List<Int> = emptyList()
) : PagingWrapper<T>
