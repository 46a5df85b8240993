/*
 * Common shape of one page response: its items, a last-page flag and deleted ids.
 */
package com.tordanor.android.base_core.paging

interface PagingWrapper<T> {
    val isEnd: Boolean
    val content: List<T>
    val listOfDeletedIds: List<Int>
}
