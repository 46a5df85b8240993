package com.tordanor.android.base_core.sse

import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/** The app's SSE engine, set when the app starts; while it is null, callers skip the wait. */
object SseEngineProvider {
    var sseEngine: SseEngine? = null
}

/**
 * Follows the server's event stream (`GET api/events`, text/event-stream, sent with the session by
 * [client]) while the app waits for a purchase to complete. The stream is open only while an item
 * is awaited and the wait has not run out. Every purchase event read is emitted on [events]; the
 * main frame hands it to the features as BrainEvent.SseEvent.
 */
class SseEngine(
    client: OkHttpClient,
    private val baseUrl: () -> String,
    private val params: SseParams,
    private val lifecycleTimeMillis: Long = DEFAULT_LIFECYCLE_TIME,
) {
    private val client = client.newBuilder().readTimeout(0, TimeUnit.MILLISECONDS).build()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val gson = Gson()
    private val awaited: MutableSet<Pair<Int, SseContentType>> = ConcurrentHashMap.newKeySet()
    private var connection: Job? = null

    @Volatile
    private var waitEnd = 0L

    /** The id of the last event read, sent on reconnecting so that none is missed. */
    private var lastEventId: String? = null

    private val _events = MutableSharedFlow<SseDataDto>(extraBufferCapacity = 64)
    val events: SharedFlow<SseDataDto> = _events

    /** Waits for the item's purchase event for the default time from now, opening the stream. */
    fun runSseProcessWithDefaultLifecycleTimeForItem(item: SseAwaitItemData) {
        if (params.isDisabled) return
        synchronized(this) {
            waitEnd = System.currentTimeMillis() + lifecycleTimeMillis
            awaited.add(item.itemId to item.sseContentType)
        }
        connect()
    }

    /** Reopens the stream when the activity resumes and a wait is still running. */
    fun crutchForRestore() {
        if (isWaiting()) connect()
    }

    private fun isWaiting(): Boolean = synchronized(this) {
        if (System.currentTimeMillis() >= waitEnd) awaited.clear()
        awaited.isNotEmpty()
    }

    private fun connect() = synchronized(this) {
        if (connection?.isActive != true) connection = scope.launch { run() }
    }

    private suspend fun run() {
        delay(params.startDelay)
        while (true) {
            val refused = !listen()
            synchronized(this) {
                if (refused || !params.isReconnectEnabled || !isWaiting()) {
                    connection = null
                    return
                }
            }
            delay(RECONNECT_DELAY)
        }
    }

    /** Reads the stream until it drops or the wait ends; false when the server refuses it. */
    private suspend fun listen(): Boolean = coroutineScope {
        val request = Request.Builder().url(baseUrl().trimEnd('/') + "/api/events").header("Accept", "text/event-stream")
        lastEventId?.let { request.header("Last-Event-ID", it) }
        val call = client.newCall(request.build())
        val watchdog = launch {
            while (isWaiting()) delay((waitEnd - System.currentTimeMillis()).coerceIn(1, 1000))
            call.cancel()
        }
        try {
            call.execute().use { response ->
                if (!response.isSuccessful) return@coroutineScope false
                val source = response.body!!.source()
                val data = StringBuilder()
                while (isWaiting()) {
                    val line = source.readUtf8Line() ?: break
                    if (line.startsWith("data:")) data.append(line.removePrefix("data:").trim())
                    else if (line.startsWith("id:")) lastEventId = line.removePrefix("id:").trim()
                    else if (line.isEmpty() && data.isNotEmpty()) {
                        onData(data.toString())
                        data.clear()
                    }
                }
            }
            true
        } catch (e: IOException) {
            true
        } finally {
            watchdog.cancel()
        }
    }

    private fun onData(json: String) {
        val dto = runCatching { gson.fromJson(json, SseDataDto::class.java) }.getOrNull() ?: return
        val type = dto.type ?: return
        awaited.remove(dto.itemId to type)
        _events.tryEmit(dto)
    }

    companion object {
        const val DEFAULT_LIFECYCLE_TIME = 5 * 60 * 1000L
        const val RECONNECT_DELAY = 3_000L
    }
}
