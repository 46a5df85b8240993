package com.tordanor.android.base_core.paging

import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.SourceDataType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A paged list: pages come from the request engine as the UI reads near them.
 *
 * Without an initial list, the list holds the pages loaded without a gap from the first; a page that
 * arrives before the one in front of it waits until that one is in. With an initial list (items
 * known up front, e.g. the channels of a category), that list is shown at once and each page, when
 * loaded, takes the place of its slice of it.
 *
 * autoRestore, when given, refreshes each loaded page's items from the device's store.
 *
 * pagingCallBack is called with the source after each page it loads, and when a source that has
 * started already is sent again.
 */
class PagingSourceImpl<T : BaseIdEntity>(
    private val pagingRequestEngine: PagingRequestEngine<T>,
    private val pagingDataOptions: PagingOptions,
    private val clazz: Class<*>,
    private val specialObjectFormId: Int? = null,
    private val pagingCallBack: ((PagingSource<T>) -> Unit)? = null,
    private val initialList: List<T>? = null,
    private val autoRestore: ((Class<BaseIdEntity>, MutableSet<BaseIdEntity>) -> MutableSet<BaseIdEntity>)? = null,
) : PagingSource<T>, PagingRequestEngine.RequestEventListener<T> {

    private val pages = sortedMapOf<Int, List<T>>()
    private val requestedPages = mutableSetOf<Int>()
    private val deletedIds = mutableListOf<Int>()
    private var lastPage: Int? = null
    private var placeholders: List<T>? = null
    private var isStarted = false
    private var pagingEventListener: PagingEventListener<T>? = null
    private var initListener: PagingInitListener<T>? = null

    private val listFlow = MutableStateFlow<List<T>>(emptyList())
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

    /** Shows the initial list, if any, and loads the first page; a source started already only calls back. */
    override fun doInit() {
        pagingRequestEngine.requestEventListener = this
        if (isStarted) {
            pagingCallBack?.invoke(this)
            return
        }
        isStarted = true
        initialList?.let { initByDataList(it) }
        requestPage(0)
    }

    /** Shows the list at once; each page loaded later replaces its slice of it. */
    override fun initByDataList(list: List<T>) {
        synchronized(pages) {
            placeholders = list
            lastPage = if (list.isEmpty()) null else list.lastIndex / pageSize.coerceAtLeast(1)
        }
        publish()
    }

    /**
     * Asks for the page that holds index; in a list without an initial one, also for the next page
     * once the reader is within half a page of the loaded end.
     */
    override fun loadPageIfNeed(index: Int) {
        val size = pageSize.coerceAtLeast(1)
        if (placeholders != null) {
            requestPage(index / size)
        } else if (index >= listFlow.value.size - size / 2) {
            requestPage(synchronized(pages) { var page = 0; while (pages.containsKey(page)) page++; page })
        }
    }

    override fun stopAndClear() {
        pagingRequestEngine.onStop()
        synchronized(pages) {
            pages.clear()
            requestedPages.clear()
            deletedIds.clear()
            lastPage = null
            placeholders = null
            isStarted = false
        }
        listFlow.value = emptyList()
        pageFlow.value = -1
    }

    override suspend fun onRequestSuccess(request: SuccessPagingWrapper<T>) {
        synchronized(pages) {
            pages[request.page] = restore(request.content)
            deletedIds.addAll(request.listOfDeletedIds)
        }
        publish()
        // Marked once the list holds the page: a reader on another thread that sees the last page loaded sees its items.
        if (request.isEnd) synchronized(pages) { lastPage = minOf(request.page, lastPage ?: request.page) }
        pageFlow.value = request.page
        pagingCallBack?.invoke(this)
        pagingEventListener?.onPageLoaded(request.page, listFlow.value)
        if (request.page == 0) initListener?.onInit(this)
        if (request.isNeedTryLoadNextPage && !request.isEnd) requestPage(request.page + 1)
    }

    override suspend fun onRequestFailed(page: Int) {
        synchronized(pages) { requestedPages.remove(page) }
    }

    /** A loaded page through autoRestore (e.g. the stored progress of movies), in its order. */
    @Suppress("UNCHECKED_CAST")
    private fun restore(content: List<T>): List<T> {
        val restoreItems = autoRestore ?: return content
        return restoreItems(clazz as Class<BaseIdEntity>, LinkedHashSet<BaseIdEntity>(content)).map { it as T }
    }

    private fun requestPage(page: Int) {
        val deleted = synchronized(pages) {
            val last = lastPage
            if (last != null && page > last) return
            if (!requestedPages.add(page)) return
            deletedIds.toList()
        }
        pagingRequestEngine.doLoad(page, pageSize, deleted)
    }

    private fun publish() {
        val list = mutableListOf<T>()
        synchronized(pages) {
            val slices = placeholders?.chunked(pageSize.coerceAtLeast(1))
            if (slices != null) {
                slices.forEachIndexed { page, slice -> list.addAll(pages[page] ?: slice) }
            } else {
                var page = 0
                while (pages.containsKey(page)) list.addAll(pages.getValue(page++))
            }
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
