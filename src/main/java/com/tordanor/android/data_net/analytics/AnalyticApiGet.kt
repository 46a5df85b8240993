package com.tordanor.android.data_net.analytics

import com.tordanor.android.base_core.domain.DataResult

/** The statistics backend: each event is one query text. */
interface AnalyticApiGet {
    suspend fun sendEvent(query: String): DataResult<Unit>
}
