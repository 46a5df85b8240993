/*
 * Declares what a paged list of id-bearing entities exposes: page size, loaded data, end-of-data
 * state, identity and type keys, and lifecycle calls. Callers set it up with doInit or
 * initByDataList, ask for pages through loadPageIfNeed, and observe changes through the linked
 * flows.
 */
package com.tordanor.android.base_core.paging

import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.SourceDataType
import kotlinx.coroutines.flow.StateFlow

interface PagingSource<T : BaseIdEntity> {
    val pageSize: Int
    fun getLastIndex(): Int
    val isEmpty: Boolean
    fun isLastPageLoaded(): Boolean
    fun getDataList(): List<T>
    fun getIdentityKey(): String
    fun getDataType(): SourceDataType
    fun getAdditionalKeys(): Map<String, String>
    fun specialId(): Int?
    fun setPagingEventListener(pagingEventListener: PagingSourceImpl.PagingEventListener<T>?)
    fun doInit()
    fun stopAndClear()
    fun linkPageFlow(): StateFlow<*>
    fun linkListFlow(): StateFlow<*>
    fun setInitListener(listener: PagingInitListener<T>)
    fun retrieveClass(): Class<*>
    fun initByDataList(list: List<T>)
    fun loadPageIfNeed(index: Int)
}
