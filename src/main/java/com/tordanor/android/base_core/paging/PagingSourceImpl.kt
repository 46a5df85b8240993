package com.tordanor.android.base_core.paging

import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.SourceDataType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A paged list: pages come from the request engine as the UI reads near the end of what is loaded.
 * The list holds the pages loaded without a gap from the first; a page that arrives before the one
 * in front of it waits until that one is in.
 */
class PagingSourceImpl<T : BaseIdEntity>(
    private val pagingRequestEngine: PagingRequestEngine<T>,
    private val pagingDataOptions: PagingOptions,
    private val clazz: Class<*>,
    private val specialObjectFormId: Int? = null,
    private val pagingCallBack: () -> Unit = {},
    private val initialList: List<T>? = null,
) : PagingSource<T>, PagingRequestEngine.RequestEventListener<T> {

    private val pages = sortedMapOf<Int, List<T>>()
    private val requestedPages = mutableSetOf<Int>()
    private val deletedIds = mutableListOf<Int>()
    private var lastPage: Int? = null
    private var pagingEventListener: PagingEventListener<T>? = null
    private var initListener: PagingInitListener<T>? = null

    private val listFlow = MutableStateFlow<List<T>>(initialList ?: emptyList())
    private val pageFlow = MutableStateFlow(-1)

    override val pageSize: Int get() = pagingDataOptions.pageSize
    override val isEmpty: Boolean get() = isLastPageLoaded() && listFlow.value.isEmpty()

    override fun getLastIndex(): Int = listFlow.value.lastIndex
    override fun isLastPageLoaded(): Boolean = lastPage?.let { last -> (0..last).all { it in pages } } ?: false
    override fun getDataList(): List<T> = listFlow.value
    override fun getIdentityKey(): String = pagingRequestEngine.getIdentityKey()
    override fun getDataType(): SourceDataType = pagingRequestEngine.getSourceDataType()
    override fun getAdditionalKeys(): Map<String, String> = pagingRequestEngine.additionalKeys
    override fun specialId(): Int? = specialObjectFormId ?: pagingRequestEngine.getSpecialId()
    override fun retrieveClass(): Class<*> = clazz
    override fun linkPageFlow(): StateFlow<Int> = pageFlow
    override fun linkListFlow(): StateFlow<List<T>> = listFlow

    override fun setPagingEventListener(pagingEventListener: PagingEventListener<T>?) {
        this.pagingEventListener = pagingEventListener
    }

    override fun setInitListener(listener: PagingInitListener<T>) {
        initListener = listener
    }

    /** Loads the first page, unless the source was built with its first items. */
    override fun doInit() {
        pagingRequestEngine.requestEventListener = this
        if (initialList != null) initByDataList(initialList) else requestPage(0)
    }

    /** Takes a ready list as the loaded pages; the pages after it load as the UI reads on. */
    override fun initByDataList(list: List<T>) {
        pagingRequestEngine.requestEventListener = this
        pages.clear()
        list.chunked(pageSize).forEachIndexed { index, page -> pages[index] = page }
        requestedPages.addAll(pages.keys)
        publish()
        initListener?.onInit(this)
    }

    override fun loadPageIfNeed(index: Int) {
        val loaded = listFlow.value.size
        // The next page is asked for once the reader is within half a page of the loaded end.
        if (index >= loaded - pageSize / 2) requestPage(loaded / pageSize.coerceAtLeast(1))
    }

    override fun stopAndClear() {
        pagingRequestEngine.onStop()
        pages.clear()
        requestedPages.clear()
        lastPage = null
        listFlow.value = emptyList()
        pageFlow.value = -1
    }

    override suspend fun onRequestSuccess(request: SuccessPagingWrapper<T>) {
        synchronized(pages) {
            pages[request.page] = request.content
            deletedIds.addAll(request.listOfDeletedIds)
            if (request.isEnd) lastPage = request.page
        }
        val isFirst = request.page == 0
        publish()
        pageFlow.value = request.page
        pagingCallBack.invoke()
        pagingEventListener?.onPageLoaded(request.page, listFlow.value)
        if (isFirst) initListener?.onInit(this)
        if (request.isNeedTryLoadNextPage && !request.isEnd) requestPage(request.page + 1)
    }

    override suspend fun onRequestFailed(page: Int) {
        synchronized(pages) { requestedPages.remove(page) }
    }

    private fun requestPage(page: Int) {
        val last = lastPage
        if (last != null && page > last) return
        synchronized(pages) {
            if (!requestedPages.add(page)) return
        }
        pagingRequestEngine.doLoad(page, pageSize, deletedIds.toList())
    }

    private fun publish() {
        val list = mutableListOf<T>()
        synchronized(pages) {
            var page = 0
            while (pages.containsKey(page)) list.addAll(pages.getValue(page++))
        }
        listFlow.value = list
    }

    /** Told of each page as it arrives, with the list as it then stands. */
    interface PagingEventListener<T> {
        fun onPageLoaded(page: Int, list: List<T>)
    }
}

/** Told when a source has its first page. */
fun interface PagingInitListener<T : BaseIdEntity> {
    fun onInit(source: PagingSource<T>)
}
