package com.tordanor.android.base_core.domain

/**
 * A repository's answer: its status and, on success, its data.
 */
data class DataResult<T>(val requestStatus: RequestStatus, val data: T?)

sealed class RequestStatus {
    object SUCCESS : RequestStatus()

    data class ERROR(
        val message: String,
        val throwable: Throwable? = null,
        val internalError: InternalErrorResult = InternalErrorResult.NONE,
    ) : RequestStatus()
}

/**
 * The kind of failure behind a RequestStatus.ERROR, as the error screens tell them apart.
 */
enum class InternalErrorResult {
    NONE,
    NO_CONNECTION,
    NO_SESSION,
    SERVER_ERROR,
    SERVER_ERROR_BAD_CREDS,
    BAD_CREDS,
    SPAM_BLOCK,
    SPAM_FREEZ,
    SPAM_INIT,
    SPAM_TIMEOUT,
    SPAM_LIMIT,
}
