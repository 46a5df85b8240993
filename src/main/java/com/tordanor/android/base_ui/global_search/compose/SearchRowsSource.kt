/*
 * Wraps an already fetched list of search result rows in the PagingSource interface, so the shared
 * rows screen can show them without loading anything. All rows sit in one StateFlow handed out by
 * linkListFlow, and the size and index queries read that flow. The init, load, listener and clear
 * calls all do nothing.
 */
package com.tordanor.android.base_ui.global_search.compose

import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.paging.PagingInitListener
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_core.paging.PagingSourceImpl

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The search result rows as the rows screen reads them (its list flow): one finished page holding
 * every row, nothing more to load.
 */
internal class SearchRowsSource(rows: List<CommonRowsDataModel>) : PagingSource<BaseIdEntity> {
    /**
     * Never written after construction, so the screen always sees the rows passed in; other rows
     * need a new instance.
     */
    private val listFlow = MutableStateFlow(rows)

    /**
     * The page size is the row count, so the single page covers every row, and it is zero when
     * there are none.
     */
    override val pageSize: Int get() = listFlow.value.size
    /**
     * For an empty list this is -1.
     */
    override fun getLastIndex(): Int = listFlow.value.lastIndex
    override val isEmpty: Boolean get() = listFlow.value.isEmpty()
    override fun isLastPageLoaded(): Boolean = true
    /**
     * The rows reach the screen only through linkListFlow, so this list stays empty.
     */
    override fun getDataList(): List<BaseIdEntity> = emptyList()
    override fun getIdentityKey(): String = "global_search_rows"
    override fun getDataType(): SourceDataType = SourceDataType.GlobalSearchMovieType
    override fun getAdditionalKeys(): Map<String, String> = emptyMap()
    override fun specialId(): Int? = null
    override fun setPagingEventListener(pagingEventListener: PagingSourceImpl.PagingEventListener<BaseIdEntity>?) {}
    override fun doInit() {}
    override fun stopAndClear() {}
    /**
     * Each call gives a new flow fixed at 0: there is one page and it never changes.
     */
    override fun linkPageFlow(): StateFlow<*> = MutableStateFlow(0)
    override fun linkListFlow(): StateFlow<*> = listFlow
    override fun setInitListener(listener: PagingInitListener<BaseIdEntity>) {}
    override fun retrieveClass(): Class<*> = CommonRowsDataModel::class.java
    override fun initByDataList(list: List<BaseIdEntity>) {}
    override fun loadPageIfNeed(index: Int) {}
}
