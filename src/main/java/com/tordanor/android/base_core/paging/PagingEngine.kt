package com.tordanor.android.base_core.paging

import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.paging.default_environment.DefaultPagingOptions
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch

/**
 * A use case's paged lists: the sources it built, stored under their keys, and the flow its view
 * models collect to receive each source it sends. threads is how many pages one source may load at
 * once.
 */
class PagingEngine<T>(val pagingOptions: DefaultPagingOptions, val threads: Int = 4) {

    val pagingObjectsStorage: MutableMap<String, PagingSource<*>> = ConcurrentHashMap()

    /** No replay: a source sent while nothing collects is not delivered later. */
    private val pagingFlow = MutableSharedFlow<PagingSource<*>>(extraBufferCapacity = 8)

    fun linkPagingSystem(): SharedFlow<PagingSource<*>> = pagingFlow

    /**
     * Starts the source (its first page, unless it has loaded already) and hands it to the
     * collectors, both on the given scope.
     */
    fun sendObject(pagingObject: PagingSource<*>, scope: CoroutineScope) {
        scope.launch {
            pagingObject.doInit()
            if (pagingOptions.isPreloadEnabled) preload(pagingObject, scope)
            pagingFlow.emit(pagingObject)
        }
    }

    /** Drops the stored sources of this data type; a new source of the type is about to replace them. */
    fun removeNotValidPaging(sourceDataType: SourceDataType) {
        pagingObjectsStorage.values.removeAll { it.getDataType() == sourceDataType }
    }

    /** Stops every stored source and forgets them all. */
    fun clearPaging() {
        val sources = pagingObjectsStorage.values.toList()
        pagingObjectsStorage.clear()
        sources.forEach { it.stopAndClear() }
    }

    /**
     * Each page the source loads asks for the one after it, until the last page is in or the source
     * is no longer stored.
     */
    private fun preload(source: PagingSource<*>, scope: CoroutineScope) {
        scope.launch {
            source.linkPageFlow()
                .takeWhile { pagingObjectsStorage.containsValue(source) && !source.isLastPageLoaded() }
                .collect { page -> if (page as Int >= 0) source.loadPageIfNeed((page + 1) * source.pageSize) }
        }
    }
}
