package com.tordanor.android.base_ui.compose.coil

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/** The image URLs loaded, queued and loading; the launcher clears them with the image caches. */
object ImageRequestManager {
    val loadedUrls: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val requestsOrder: ConcurrentLinkedQueue<String> = ConcurrentLinkedQueue()
    val requestsInProgress: MutableSet<String> = ConcurrentHashMap.newKeySet()
}
