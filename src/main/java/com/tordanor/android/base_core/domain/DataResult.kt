package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.announcement.AnnouncementList

/**
 * A repository's answer: its status and, on success, its data.
 */
data class DataResult<T>(val requestStatus: RequestStatus, val data: T?) {
    companion object {
        fun <T> success(data: T?): DataResult<T> = DataResult(RequestStatus.SUCCESS, data)

        fun <T> error(
            message: String? = null,
            data: T? = null,
            throwable: Throwable? = null,
            internalErrorResult: InternalErrorResult = InternalErrorResult.EXCEPTION,
            receivedHTTPErrorCode: String? = null,
            receivedServerErrorCode: String? = null,
            announcements: AnnouncementList? = null,
            spamBlockTime: Long? = null,
        ): DataResult<T> = DataResult(
            RequestStatus.ERROR(message ?: "", throwable, internalErrorResult, receivedHTTPErrorCode, receivedServerErrorCode, announcements, spamBlockTime),
            data,
        )
    }
}

sealed class RequestStatus {
    object SUCCESS : RequestStatus()

    data class ERROR(
        val message: String,
        val throwable: Throwable? = null,
        val internalError: InternalErrorResult = InternalErrorResult.NONE,
        /** The HTTP status of the failed answer, for the error screens. */
        val receivedHTTPErrorCode: String? = null,
        /** The server's own error code in the failed answer. */
        val receivedServerErrorCode: String? = null,
        /** Announcements the server sent with the failure (shown by the error screens). */
        val announcements: AnnouncementList? = null,
        /** The seconds the server makes the next try wait (a wrong code), which the sign-in screens count down. */
        val spamBlockTime: Long? = null,
    ) : RequestStatus()
}

/**
 * The kind of failure behind a RequestStatus.ERROR, as the error screens tell them apart.
 */
enum class InternalErrorResult {
    NONE,
    SUCCESS,
    IN_PROGRESS,
    EXCEPTION,
    NETWORK_ERROR,
    NETWORK_EXCEPTION,
    NO_SESSION,
    TOKEN_ERROR,
    SERVER_ERROR_BAD_CREDS,
    BAD_CREDS,
    WRONG_CREDENTIALS_ERROR,
    BAD_PASSWORD_ERROR,
    ACCOUNT_BLOCKED,
    WRONG_APP_TYPE,
    GEO_BLOCK_CONTENT_ERROR,
    BLACK_LIST_ERROR,
    BLACK_LIST_REF_ERROR,
    BLACK_LIST_UA_ERROR,
    BASE_LINK_NOT_FOUND,
    PORTALS_ARE_NOT_AVAILABLE,
    CODE_EXPIRED,
    CODE_IS_EXPIRED,
    CODE_NOT_VALID,
    INVALID_CODE,
    NOT_EXIST_AT_RECAPTCHA,
    TOO_MANY_ATTEMPTS,
    PASSWORD_RESET_NO_MORE_CONFIRMATION_ATTEMPTS_ARE_ALLOWED,
    PASSWORD_RESET_NO_MORE_REQUEST_FROM_THIS_API_ARE_ALLOWED,
    PASSWORD_RESET_NO_MORE_REQUEST_FROM_THIS_EMAIL_ARE_ALLOWED,
    SPAM_DETECTED,
    SPAM_BLOCK,
    SPAM_FREEZ,
    SPAM_INIT,
    SPAM_LIMIT,
    SPAM_TIMEOUT,
    TOO_MANY_TIMES_AT_5_MINUTES,
    TOO_MANY_TIMES_AT_30_MINUTES,
    TOO_MANY_TIMES_AT_1_HOUR,
    TOO_MANY_TIMES_AT_5_HOURS,
    TOO_MANY_TIMES_AT_8_HOURS,
    TOO_MANY_TIMES_AT_24_HOURS,
}

/** The request never reached the server. */
fun InternalErrorResult.isConnectionError(): Boolean =
    this == InternalErrorResult.NETWORK_ERROR || this == InternalErrorResult.NETWORK_EXCEPTION

/** The server no longer knows the session: the user has to sign in again. */
fun InternalErrorResult.isNoSessionError(): Boolean =
    this == InternalErrorResult.NO_SESSION || this == InternalErrorResult.TOKEN_ERROR
