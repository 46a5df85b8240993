package com.tordanor.android.base_core.domain

/**
 * True when a failed result is one the main frame handles for every screen (no connection, or the
 * session is gone); other failures stay with the screen that asked.
 */
fun isNoConnectionNoSessionErrorProcessing(dataResult: DataResult<*>): Boolean {
    val status = dataResult.requestStatus as? RequestStatus.ERROR ?: return false
    return status.internalError.isConnectionError() || status.internalError.isNoSessionError()
}
