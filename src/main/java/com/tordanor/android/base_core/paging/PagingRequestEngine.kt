/*
 * Runs page requests on an IO scope and keeps at most options.threads of them in flight. doLoad
 * either starts a page at once or queues it. Each finished request reports its result to
 * requestEventListener, then frees its slot and starts the next queued page. pageQueue and
 * activeRequest are shared by callers and coroutines, and they are changed under a lock on
 * pageQueue. onStop clears both and cancels running requests.
 */
package com.tordanor.android.base_core.paging

import com.tordanor.android.base_core.domain.SourceDataType
import java.util.ArrayDeque
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

abstract class PagingRequestEngine<T>(
    private val options: RequestOptions,
    val additionalKeys: Map<String, String> = emptyMap()
) {
    abstract fun getSpecialId(): Int?
    abstract fun getSourceDataType(): SourceDataType

    abstract suspend fun invokeRequest(
        page: Int,
        pageSize: Int,
        listOfDeletedIds: List<Int>
    ): PagingWrapper<T>

    /**
     * Used as a stack, because push and pop both work at the head, so the most recently queued
     * page starts next. For example, with threads = 2, pages 1 and 2 running and pages 3 then 4
     * queued, page 1 finishing starts page 4.
     */
    private val pageQueue = ArrayDeque<Int>()
    private val activeRequest = CopyOnWriteArrayList<Int>()
    private val singleMutex = Mutex()
    /**
     * SupervisorJob keeps one failing request from cancelling the other requests in scope.
     */
    private val job = SupervisorJob()
    val scope = CoroutineScope(Dispatchers.IO + job)
    internal var requestEventListener: RequestEventListener<T>? = null

    private fun doRequest(page: Int, pageSize: Int, listOfDeletedIds: List<Int>) {
        scope.launch {
            val request = invokeRequest(page, pageSize, listOfDeletedIds)
            // Any result that is not a SuccessPagingWrapper is reported as a failure of that page.
            if (request is SuccessPagingWrapper) requestEventListener?.onRequestSuccess(request)
            else requestEventListener?.onRequestFailed(page)
            // Finished page frees its slot; the next queued page, if any, starts in its place
            singleMutex.withLock {
                synchronized(pageQueue) {
                    activeRequest.remove(page)
                    if (!pageQueue.isEmpty()) {
                        val pageToLoad = pageQueue.pop()
                        pageToLoad?.let {
                            activeRequest.add(it)
                            doRequest(it, pageSize, listOfDeletedIds)
                        }
                    }
                }
            }
        }
    }

    internal fun doLoad(page: Int, pageSize: Int, listOfDeletedIds: List<Int>) {
        synchronized(pageQueue) {
            if (activeRequest.size >= options.threads) {
                if (pageQueue.contains(page).not()) pageQueue.push(page)
            } else {
                activeRequest.add(page)
                doRequest(page, pageSize, listOfDeletedIds)
            }
        }
    }

    fun getIdentityKey(): String {
        return options.identityKey
    }

    fun onStop() {
        activeRequest.clear()
        pageQueue.clear()
        scope.coroutineContext.cancelChildren()
    }


    interface RequestEventListener<T> {
        suspend fun onRequestSuccess(request: SuccessPagingWrapper<T>)
        suspend fun onRequestFailed(page: Int)
    }
}
